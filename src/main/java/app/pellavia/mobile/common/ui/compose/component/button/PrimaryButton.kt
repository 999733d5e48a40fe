/*
 * Draws a filled action button that shows either a centered label or a small spinner. Its colors
 * and fonts come from MaterialTheme, so the defaults only match the app when it sits inside
 * PellaviaTheme.
 */
package app.pellavia.mobile.common.ui.compose.component.button

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.compose.theme.mainText

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    isLoading: Boolean = false,
    shape: Shape = RoundedCornerShape(8.dp),
    backgroundColor: Color = MaterialTheme.colors.secondary,
) {
    // Only the container color is set here, because the label and spinner set their own colors
    // below.
    val buttonColors = ButtonDefaults.textButtonColors(
        backgroundColor = backgroundColor
    )

    Button(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = buttonColors
    ) {
        // Loading swaps only the content: onClick and the enabled state stay as passed, so the
        // button still takes taps.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // Starts from the theme's button style and replaces only its size, so 18.sp gives bold
            // Manrope at 18sp; the 8dp padding adds to the Button's own padding.
            Text(
                text = text,
                modifier = Modifier.padding(
                    horizontal = 8.dp,
                    vertical = 8.dp
                ),
                color = MaterialTheme.colors.mainText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.button.copy(fontSize = fontSize),
            )
        }
    }
}
