/*
 * Wraps content in MaterialTheme with the app palette, Typography and Shapes; darkTheme defaults
 * to true, so callers get the dark palette unless they pass false.
 */
package app.pellavia.mobile.common.ui.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun PellaviaTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    val themeColors = if (darkTheme) DarkColorPalette else LightColorPalette
    MaterialTheme(
        colors = themeColors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
