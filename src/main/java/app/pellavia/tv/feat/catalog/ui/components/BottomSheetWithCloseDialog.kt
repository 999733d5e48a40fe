/*
 * Draws a full-width bottom sheet on the theme surface colour, with caller content underneath a
 * drag handle, a centered bold title and a close icon at top right. Content is emitted first, so
 * every header element paints over it. Tapping the icon only calls onClosePressed, and nothing is
 * stored.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.pellavia.tv.R

@Composable
fun BottomSheetWithCloseDialog(
    title: String,
    onClosePressed: () -> Unit,
    modifier: Modifier = Modifier,
    closeButtonColor: Color = Color.Gray,
    content: @Composable () -> Unit,
) {
    // The surface background sits on the outer Box, so the whole sheet, including the area behind
    // the header, is filled even when content is transparent.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        // Placed first so the handle, title and close icon draw above it; content is not offset,
        // so its top area lies beneath them.
        content()
        // Drag handle
        Box(
            Modifier
                .padding(8.dp)
                .height(4.dp)
                .width(30.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xFF909090))
                .align(Alignment.TopCenter),
        )
        // No colour is passed, so the title uses Text's default content colour.
        Text(
            text = title,
            modifier = Modifier
                .padding(24.dp)
                .align(Alignment.TopCenter),
            style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Bold),
        )
        IconButton(
            onClick = onClosePressed,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .padding(top = 8.dp)
                .size(29.dp),
        ) {
            // The icon is tinted with closeButtonColor, gray unless overridden, and with a null
            // contentDescription it has no spoken label.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                tint = closeButtonColor,
            )
        }
    }
}
