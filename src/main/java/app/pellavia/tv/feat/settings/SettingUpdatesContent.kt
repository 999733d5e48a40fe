/*
 * Renders the update section of TV settings from an UpdateComponent. SettingUpdatesContent
 * subscribes to the component's model and event stream, shows a toast on update errors, and hands
 * the current model to CheckUpdateScreen. CheckUpdateScreen picks an error, loading, up-to-date or
 * new-version layout by model type and always appends a fixed version line below it. The two
 * result layouts share icon, title and description styling. Only the new-version layout adds an
 * update button, which takes focus when it appears and forwards presses to the component's
 * onUpdate.
 */
package app.pellavia.tv.feat.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.compose.component.button.PrimaryButton
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.domain.update.model.UpdateMeta
import app.pellavia.mobile.feature.updates.component.UpdateComponent
import app.pellavia.tv.R
import app.pellavia.tv.extention.shortToast
import app.pellavia.tv.ui.compose.screens.ErrorScreen
import app.pellavia.tv.ui.compose.screens.LoadingScreen

import com.arkivanov.decompose.extensions.compose.subscribeAsState

import kotlinx.coroutines.flow.collectLatest

val color = Color(0x7f000003)

/**
 * Draws the new-version layout for the NewUpdateAvailable model: an icon, a title, a description
 * and a single update button that can show a loading state.
 */
@Composable
internal fun UpdateNewVersion(
    meta: UpdateMeta,
    isLoading: Boolean,
    onUpdateClicked: () -> Unit,
    onChangelogClick: (UpdateMeta) -> Unit
) {
    // Remembered so the same requester survives recomposition and stays bound to the update button
    // through its focusRequester modifier.
    val updateButtonFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, this runs once when the layout enters composition. It runs after the
    // composition is applied, so the button's modifier is already attached when focus is
    // requested, and the button is focused without any user navigation.
    LaunchedEffect(Unit) {
        updateButtonFocusRequester.requestFocus()
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_mobile),
            contentDescription = null,
            modifier = Modifier
                .size(100.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.update_state_new_version_installed),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .align(CenterHorizontally),
            color = MaterialTheme.colors.mainText,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2.copy(fontWeight = FontWeight.Bold)
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.update_state_new_version_installed_desc),
            modifier = Modifier
                .padding(horizontal = 64.dp)
                .align(CenterHorizontally),
            color = MaterialTheme.colors.mainText,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Medium)
        )

        Row(
            modifier = Modifier
                .align(CenterHorizontally)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // The click lambda only forwards to onUpdateClicked, and isLoading is passed straight
            // through, so the button follows whatever loading flag the current model carries.
            PrimaryButton(
                stringResource(R.string.btn_update),
                { onUpdateClicked() },
                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 16.dp)
                    .focusRequester(updateButtonFocusRequester),
                fontSize = 18.sp,
                isLoading = isLoading
            )
        }
    }
}

@Composable
internal fun SettingUpdatesContent(component: UpdateComponent) {
    // Turns the component's model value into Compose state, so each new model triggers
    // recomposition and CheckUpdateScreen always receives the latest one.
    val state by component.models.subscribeAsState()

    val context = LocalContext.current

    // Collects the event flow for as long as this content stays in composition. Leaving
    // composition cancels the coroutine and stops collection, and re-entering starts a fresh
    // collector.
    LaunchedEffect(Unit) {
        component.events.collectLatest {
            // Each UpdateError event shows a short toast with the update error message. The
            // ErrorHappened model is a separate signal and is drawn by CheckUpdateScreen instead.
            when (it) {
                is UpdateComponent.Event.UpdateError -> context.shortToast(R.string.msg_update_error)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // CheckUpdateScreen emits its state column and its version text as two siblings, so
            // inside this Column they stack vertically, with the state layout first and the
            // version text beneath it.
            CheckUpdateScreen(
                state = state,
                onUpdateClicked = component::onUpdate,
                onChangelogClick = {}
            )
        }
    }
}

@Composable
internal fun CheckUpdateScreen(
    state: UpdateComponent.Model,
    onUpdateClicked: () -> Unit,
    onChangelogClick: (UpdateMeta) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(top = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the four model cases below draw anything. Any other model subtype falls to the else
        // branch and leaves this column empty, so only the version text is still shown.
        when (state) {
            UpdateComponent.Model.ErrorHappened -> {
                ErrorScreen(stringResource(R.string.msg_something_went_wrong))
            }

            UpdateComponent.Model.Loading -> {
                LoadingScreen()
            }

            is UpdateComponent.Model.LastUpdateInstalled -> {
                LastVersionInstalled(state.metadata, onChangelogClick)
            }

            is UpdateComponent.Model.NewUpdateAvailable -> {
                // metadata and isLoading are read from the NewUpdateAvailable model, so a new
                // model that flips isLoading recomposes the button into or out of its loading
                // state.
                UpdateNewVersion(
                    state.metadata,
                    state.isLoading,
                    onUpdateClicked,
                    onChangelogClick
                )
            }

            else -> Unit
        }
    }

    // This text is a fixed literal rather than a value read from the metadata. It sits outside the
    // state column, so it is emitted directly into whatever layout calls CheckUpdateScreen.
    Text(
        text = "Версия 1.1.1 (12)",
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 16.dp),
        color = MaterialTheme.colors.mainText,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2
    )
}

/**
 * Draws the up-to-date layout with the same icon, spacing and text styles as UpdateNewVersion, but
 * with the last-version strings and no button, so no focus is requested here.
 */
@Composable
internal fun LastVersionInstalled(
    meta: UpdateMeta,
    onChangelogClick: (UpdateMeta) -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_mobile),
            contentDescription = null,
            modifier = Modifier
                .size(100.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.update_state_last_version_installed),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .align(CenterHorizontally),
            color = MaterialTheme.colors.mainText,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2.copy(fontWeight = FontWeight.Bold)
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.update_state_last_version_installed_desc),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 64.dp)
                .align(CenterHorizontally),
            color = MaterialTheme.colors.mainText,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Medium)
        )
    }
}
