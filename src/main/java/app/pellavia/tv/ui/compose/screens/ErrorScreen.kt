/*
 * Draws one error message in the theme's h6 style and mainText colour. It keeps no state, has no
 * retry action, and sizes itself to whatever space its parent gives it.
 */
package app.pellavia.tv.ui.compose.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.pellavia.mobile.common.ui.compose.theme.mainText

/**
 * The message centred in the available space.
 */
@Composable
fun ErrorScreen(message: String) {
    // The box fills the parent, so Alignment.Center puts the text in the middle of the whole area
    // rather than at its top-left.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.h6,
            color = MaterialTheme.colors.mainText
        )
    }
}
