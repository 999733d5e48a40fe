/*
 * Renders the TV account settings page from the models of an AccountAuth component: a short
 * loading state, then either a QR-code sign-in panel or the signed-in account details with a
 * logout row. SettingsAccountScreen drives control flow. It asks the component for a QR code when
 * not logged in, and it polls authWithQrCode every three seconds while the screen stays in
 * composition. AuthFlow and AccountDetailFlow only lay out the values passed to them. Logging out
 * also requests a fresh code, so the still-running poll can pick it up.
 */
package app.pellavia.tv.feat.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.pellavia.mobile.account.auth.AccountAuth
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.domain.account.model.AccountModel
import app.pellavia.tv.R
import app.pellavia.tv.feat.settings.componets.QRCode
import app.pellavia.tv.feat.settings.componets.SelectableSettingRow
import app.pellavia.tv.ui.compose.screens.LoadingScreen

@Composable
fun SettingsAccountScreen(
    component: AccountAuth
) {
    // Each read of this delegate goes through the State object, so the coroutines below see the
    // latest model on every tick rather than a value captured at launch.
    val state by component.models.subscribeAsState()

    // Starts true so the first 300 ms show LoadingScreen; only the effect below clears it, and
    // remember keeps it false across recompositions.
    var isLoading by remember { mutableStateOf(true) }
    // Keyed on Unit, so it runs once per entry into composition and is cancelled, together with
    // its child ticker, when the screen leaves.
    LaunchedEffect(Unit) {
        delay(300)

        isLoading = false
        // Checks the state as it stands after the delay; if the user is already logged in, no code
        // is requested.
        if (!state.isLogin) {
            component.requestQRCode()
        }

        // Periodically tries to log in with the current QR code while not logged in
        launch {
            // predicate is a plain Boolean passed by value, so the loop never re-checks anything
            // and emits until the collecting coroutine is cancelled; with the default zero
            // initialDelay the first tick fires at once.
            fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO, predicate: Boolean): Flow<Unit> = flow {
                delay(initialDelay)
                while (predicate) {
                    emit(Unit)
                    delay(period)
                }
            }

            // Ticks fall at 0 s, 3 s, 6 s and so on, and each tick issues at most one
            // authWithQrCode call.
            tickerFlow(period = 3.toDuration(DurationUnit.SECONDS), predicate = true)
                .onEach {
                    // Skips the call while logged in or before any code has arrived, so ticks that
                    // come before requestQRCode delivers a code do nothing.
                    if (!state.isLogin) {
                        state.authQrCode?.let { component.authWithQrCode(it) }
                    }
                }
                .launchIn(this)
        }
    }

    Row(
        modifier = Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Branch order matters: the loading flag wins over login state, and every non-logged-in
        // state, including one with no code yet, falls through to AuthFlow.
        when {
            isLoading -> {
                LoadingScreen()
            }
            state.isLogin -> {
                // If logged in but authState is null, nothing is drawn inside the Row.
                state.authState?.let {
                    // Logout requests a new QR code right away, so the sign-in panel gets a code
                    // to show and the ticker has one to poll with.
                    AccountDetailFlow(
                        state = it,
                        onLogoutClick = {
                            component.onLogoutClick()
                            component.requestQRCode()
                        }
                    )
                }
            }
            else -> {
                // A null code becomes an empty string, which AuthFlow treats as still loading.
                AuthFlow(qrCode = state.authQrCode.orEmpty())
            }
        }
    }
}

/**
 * Splits the width in half, with the instructions on the left and the QR code or a loading
 * placeholder on the right.
 */
@Composable
fun AuthFlow(
    qrCode: String,
) {
    Row(
        modifier = Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .clipToBounds()
                .fillMaxHeight()
                .weight(0.5f)
                .align(Alignment.CenterVertically)
                .padding(bottom = 64.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.msg_auth),
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.h1,
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 16.dp),
            )
            Text(
                text = stringResource(R.string.msg_auth_guide),
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.h3.copy(fontSize = 24.sp),
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 16.dp),
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.5f)
                .fillMaxHeight()
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty code means none has arrived yet, so LoadingScreen stands in for the QR
            // image.
            if (qrCode.isNotEmpty()) {
                QRCode(
                    code = qrCode,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 64.dp)
                        .padding(bottom = 32.dp)
                        .align(Alignment.Center)
                )
            } else {
                LoadingScreen()
            }
        }
    }
}

/**
 * Shows the logged-in account in two columns: 60% of the width for the logout row and 40% for the
 * avatar and name.
 */
@Composable
fun AccountDetailFlow(
    state: AccountModel,
    onLogoutClick: () -> Unit,
) {
    val requester = remember { FocusRequester() }

    // Runs once after the first composition, when the focusRequester modifier is already attached,
    // so D-pad focus starts on the logout row.
    LaunchedEffect(Unit) { requester.requestFocus() }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .clipToBounds()
                .fillMaxHeight()
                .weight(0.6f)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The subtitle is the resource text followed directly by the name; the code adds no
            // separator between them.
            SelectableSettingRow(
                title = stringResource(R.string.msg_logout),
                subtitle = stringResource(R.string.msg_auth_you_login_as) + state.name,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .focusRequester(requester),
                endIconVisible = true,
                onClick = onLogoutClick,
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(0.4f)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Rebuilt on every recomposition from avatarUrl; crossfade fades the image in once it
            // loads.
            val avatarImageRequest = ImageRequest.Builder(LocalContext.current)
                .data(state.avatarUrl)
                .crossfade(true)
                .build()

            // The image is cropped to fill the 150 dp square, then clipped to a circle, and the
            // border draws its white ring on that same circle.
            AsyncImage(
                model = avatarImageRequest,
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .size(150.dp)
                    .clip(CircleShape)
                    .border(
                        width = 2.dp,
                        color = Color.White,
                        shape = CircleShape
                    ),
                contentScale = ContentScale.Crop,
            )

            // Shows the same name as the logout subtitle, here under the avatar.
            Text(
                text = state.name,
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.h3.copy(fontSize = 24.sp),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            )
        }
    }
}
