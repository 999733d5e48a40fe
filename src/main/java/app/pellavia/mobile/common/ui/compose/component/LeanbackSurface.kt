/*
 * Wraps Compose content in a Material Surface filled with the theme's background color, inset 16dp
 * horizontally and 24dp vertically, at the top-start of a Row.
 */
package app.pellavia.mobile.common.ui.compose.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LeanbackSurface(
    content: @Composable () -> Unit
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Padding comes before fillMaxSize, so the surface fills the space left inside the insets
        // and its color does not cover them.
        Surface(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 24.dp
                )
                .fillMaxSize(),
            color = MaterialTheme.colors.background,
            content = content
        )
    }
}
