/*
 * Draws the TV settings screen: a fixed header followed by whichever settings child screen is
 * active. The component's child stack is read once as Compose state, and that single snapshot
 * drives both the breadcrumb beside the header and the Children host below it. When the stack
 * changes, the breadcrumb title updates and the child content slides in together.
 */
package app.pellavia.tv.feat.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pellavia.mobile.common.ui.compose.component.LeanbackSurface
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.feature.settings.component.SettingTvRoot
import app.pellavia.tv.R
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.slide
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.extensions.compose.subscribeAsState

@Composable
fun SettingsScreen(component: SettingTvRoot) {
    // The by delegate turns the stack Value into Compose State. Each read of stack then recomposes
    // its readers whenever the component pushes or pops a child.
    val stack by component.childStack.subscribeAsState()
    LeanbackSurface {
        // The scroll modifier is on the outer column, so the header scrolls away with long child
        // content instead of staying pinned.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The row aligns children to Top, but the icon and breadcrumb each override that with
            // CenterVertically, so only the large title text sits at the top.
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Decorative only, so there is no content description; the title text next to it
                // carries the meaning for accessibility.
                Image(
                    painter = painterResource(R.drawable.ic_fluent_settings_24_filled),
                    contentDescription = null,
                    modifier = Modifier.padding(horizontal = 8.dp).size(24.dp).align(Alignment.CenterVertically),
                )
                Text(
                    text = stringResource(R.string.msg_main_settings),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colors.mainText,
                    style = MaterialTheme.typography.h3.copy(fontSize = 28.sp),
                )
                // Breadcrumb with the current sub-screen title, hidden on the main settings screen
                AnimatedVisibility(
                    visible = stack.active.instance !is SettingTvRoot.Child.Main,
                    modifier = Modifier.align(Alignment.CenterVertically).padding(top = 4.dp),
                ) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The chevron is always tinted white, while both texts take their colour
                        // from the theme's mainText.
                        Icon(
                            painter = painterResource(R.drawable.ic_fluent_chevron_right_24_filled),
                            contentDescription = null,
                            modifier = Modifier.padding(horizontal = 8.dp).align(Alignment.CenterVertically),
                            tint = Color.White,
                        )
                        // Maps the active child's type to its title. Main and any other type fall
                        // to the else branch and give an empty string. While the exit animation
                        // runs after popping back to Main, the fading breadcrumb therefore shows
                        // an empty title.
                        val title = when (stack.active.instance) {
                            is SettingTvRoot.Child.About -> stringResource(R.string.msg_setting_about_app)
                            is SettingTvRoot.Child.Update -> stringResource(R.string.appbar_title_check_update)
                            is SettingTvRoot.Child.Account -> stringResource(R.string.msg_setting_account)
                            else -> ""
                        }
                        // At 24sp this text is smaller than the 28sp header title, so the
                        // breadcrumb reads as secondary.
                        Text(
                            text = title,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = MaterialTheme.colors.mainText,
                            style = MaterialTheme.typography.h3.copy(fontSize = 24.sp),
                        )
                    }
                }
            }
            // The lambda ignores its argument, so every push and pop uses the same slide.
            Children(
                stack = stack,
                animation = stackAnimation { _ -> slide() },
                content = settingsChildContent,
            )
        }
    }
}
