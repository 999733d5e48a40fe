/*
 * Draws the account settings list for an AccountMain component as three selectable rows (account,
 * check update, about), each of whose clicks calls the matching component method. The first row
 * gets initial focus when the content enters composition, so D-pad navigation starts there. The
 * rows sit in a column that is only as wide as its content and centred across the full width.
 */
package app.pellavia.tv.feat.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.pellavia.mobile.feature.account.AccountMain
import app.pellavia.tv.R
import app.pellavia.tv.feat.settings.componets.SelectableSettingRow
import com.arkivanov.decompose.extensions.compose.subscribeAsState

@Composable
fun SettingAccountMainContent(
    component: AccountMain
) {
    component.models.subscribeAsState()

    // Passing the constructor reference keeps one requester across recompositions, so it stays
    // attached to the same row.
    val requester = remember(::FocusRequester)
    // Applied above and below each row, so adjacent rows end up 16dp apart (8dp bottom plus 8dp
    // top).
    val padding = 8.dp

    // The Unit key never changes, so focus is requested once per entry into composition, after the
    // requester is attached to the first row.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        // wrapContentSize sizes the column to its widest row, and Alignment.Center centres it
        // inside the full-width Box; clipToBounds keeps the rows' drawing inside the column.
        Column(
            modifier = Modifier
                .clipToBounds()
                .wrapContentSize()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
           // The only row that carries the focus requester, so it is the one focused on entry.
           SelectableSettingRow(
                title = stringResource(R.string.msg_setting_account),
                subtitle = stringResource(R.string.msg_setting_account_desc),
                modifier = Modifier
                    .padding(vertical = padding)
                    .focusRequester(requester),
                onClick = component::onAuthClick
            )

           SelectableSettingRow(
                title = stringResource(R.string.other_title_check_update),
                subtitle = stringResource(R.string.other_title_check_update_desc),
                modifier = Modifier
                    .padding(vertical = padding),
                onClick = component::onUpdateClick
            )

            SelectableSettingRow(
                title = stringResource(R.string.msg_setting_about_app),
                subtitle = stringResource(R.string.msg_setting_about_app_desc),
                modifier = Modifier
                    .padding(vertical = padding),
                onClick = component::onAboutUsClick
            )
        }
    }
}
