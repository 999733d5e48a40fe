/*
 * Renders the TV About settings pane as a row split into two equal halves: a column of three
 * setting rows on the left and a logo image on the right. On the first composition, focus moves to
 * the first row through a FocusRequester.
 */
package app.pellavia.tv.feat.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.pellavia.mobile.feature.about.AboutUs
import app.pellavia.tv.R
import app.pellavia.tv.feat.settings.componets.SelectableSettingRow

@Composable
fun SettingsAboutUsContent(
	component: AboutUs
) {
	// The requester is remembered so it survives recomposition. The effect below runs after the
	// first composition is applied, so the modifier on the first row has already attached this
	// requester when requestFocus is called.
	val contentFocusRequester = remember { FocusRequester() }

	// Move focus to the first row once the screen is shown
	LaunchedEffect(Unit) {
		contentFocusRequester.requestFocus()
	}

	Row(
		verticalAlignment = Alignment.Top,
		horizontalArrangement = Arrangement.Start,
		modifier = Modifier.fillMaxWidth()
	) {
		// The column and the box each take a weight of 0.5, so each gets half of the row's width.
		// clipToBounds keeps the rows from drawing into the image half.
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
			modifier = Modifier
				.clipToBounds()
				.wrapContentSize()
				.weight(weight = 0.5f)
				.align(Alignment.CenterVertically),
		) {
			// Only this row carries the focus requester, so it gets the initial focus. Its
			// subtitle joins the localized version label with a fixed version number.
			SelectableSettingRow(
				title = stringResource(id = R.string.app_name),
				subtitle = "${stringResource(id = R.string.msg_version)} 1.1.1",
				modifier = Modifier
					.padding(vertical = 8.dp)
					.focusRequester(contentFocusRequester),
				false
			)
			SelectableSettingRow(
				title = stringResource(id = R.string.msg_contact_telegram),
				subtitle = stringResource(id = R.string.msg_contract_telegram_desc),
				modifier = Modifier.padding(vertical = 8.dp),
				false
			)
			SelectableSettingRow(
				title = stringResource(id = R.string.msg_contact_site),
				subtitle = stringResource(id = R.string.msg_contract_site_desc),
				modifier = Modifier.padding(vertical = 8.dp),
				false
			)
		}

		Box(
			contentAlignment = Alignment.TopStart,
			modifier = Modifier
				.fillMaxWidth()
				.weight(weight = 0.5f)
				.fillMaxHeight()
				.align(Alignment.CenterVertically)
		) {
			// ContentScale.Fit keeps the image's aspect ratio inside its half, with 64dp of
			// padding on each side and 32dp below. The null contentDescription hides it from
			// accessibility services.
			Image(
				painter = painterResource(id = R.drawable.ic_movlik),
				contentDescription = null,
				contentScale = ContentScale.Fit,
				modifier = Modifier
					.fillMaxWidth()
					.padding(horizontal = 64.dp)
					.padding(bottom = 32.dp)
					.align(Alignment.Center)
			)
		}
	}
}
