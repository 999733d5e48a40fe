/*
 * Draws a pill-shaped clickable label: when enabled it fills with the given colour, and when
 * disabled it turns transparent with a thin outline in the theme's line colour.
 */
package app.pellavia.tv.ui.compose.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import app.pellavia.mobile.common.ui.compose.theme.linesColor

/**
 * The opt-in is required because the Surface overload that takes onClick is marked experimental in
 * this Material library.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Chip(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isEnable: Boolean = true,
    color: Color = Color.White
) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
    ) {
        // isEnable only changes how the chip looks; onClick is passed either way, so the chip
        // stays clickable in both states.
        Surface(
            onClick = onClick,
            shape = RoundedCornerShape(50),
            color = if (isEnable) color else Color.Transparent,
            border = if (isEnable) null else BorderStroke(
                width = 1.dp,
                brush = SolidColor(MaterialTheme.colors.linesColor)
            ),
            elevation = 1.dp
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label stays white in both states; only the background and border change.
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    text = label,
                    style = MaterialTheme.typography.h6,
                    color = Color.White
                )
            }
        }
    }
}
