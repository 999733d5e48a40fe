/*
 * Draws a focusable settings row with a title, a subtitle and an optional trailing chevron. The
 * row turns white with black title and icon while it holds focus. One interaction source is shared
 * by the clickable modifier and the focus reader. Focus changes reported by the clickable
 * therefore drive both animated colors. The row stays focusable and clickable even when no handler
 * is passed.
 */
package app.pellavia.tv.feat.settings.componets

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.common.ui.compose.theme.newSurfaceSecondaryColor
import app.pellavia.mobile.common.ui.compose.theme.secondaryText
import app.pellavia.tv.R

@Composable
fun SelectableSettingRow(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    endIconVisible: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // Remembered so the same source outlives recompositions, keeping the focus state tied to the
    // source the clickable reports to.
    val interactionSource = remember { MutableInteractionSource() }
    // True from a Focus interaction until the matching Unfocus, so the colors below follow remote
    // navigation.
    val isFocused = interactionSource.collectIsFocusedAsState()
    val indication = LocalIndication.current
    // Wraps the nullable handler in a non-null lambda that clickable needs, rebuilt only when
    // onClick changes; with null, a click still shows the indication but does nothing.
    val clickAction: () -> Unit = remember(onClick) { { onClick?.invoke() } }
    val clickModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = indication,
        onClick = clickAction,
    )

    val containerColor by animateColorAsState(
        if (isFocused.value) {
            Color.White
        } else {
            newSurfaceSecondaryColor
        },
    )

    // Used only by the title and chevron; the subtitle keeps the secondary text color even on the
    // white focused background.
    val contentColor by animateColorAsState(
        if (isFocused.value) {
            Color.Black
        } else {
            MaterialTheme.colors.mainText
        },
    )
    // The caller's modifier comes first, then the shaped background, so the click indication draws
    // over the fill; 0.6f takes 60% of the incoming max width, e.g. 600dp of 1000dp.
    val rowModifier = modifier
        .background(containerColor, MaterialTheme.shapes.medium)
        .fillMaxWidth(0.6f)
        .then(clickModifier)

    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Weight gives the texts all width left after the chevron, or the whole row when the
        // chevron is hidden.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp),
                color = contentColor,
                style = MaterialTheme.typography.h3.copy(
                    fontSize = 22.sp,
                ),
            )
            Text(
                subtitle,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 4.dp, bottom = 16.dp),
                style = MaterialTheme.typography.body2.copy(
                    fontSize = 18.sp,
                ),
                color = MaterialTheme.colors.secondaryText,
            )
        }
        if (endIconVisible) {
            // Centering here overrides the row's top alignment for the icon alone.
            Icon(
                painter = painterResource(R.drawable.ic_fluent_chevron_right_24_filled),
                contentDescription = null,
                tint = contentColor,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .size(24.dp)
                    .align(Alignment.CenterVertically),
            )
        }
    }
}
