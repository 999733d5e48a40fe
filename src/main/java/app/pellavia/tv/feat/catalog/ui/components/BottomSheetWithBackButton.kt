/*
 * Lays out a full-width bottom sheet whose header sits on top of caller-supplied content: a drag
 * handle, a back arrow at top left, a centered title and a clickable text label at top right. All
 * pieces share one Box, so children overlap in declaration order, and the header controls, emitted
 * after content, are drawn above it and get taps first. Both callbacks are only forwarded; the
 * sheet keeps no state of its own.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.pellavia.mobile.common.ui.compose.theme.linesColor
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.common.ui.compose.theme.secondaryText

@Composable
fun BottomSheetWithBackButton(
    title: String,
    rightButtonLabel: String,
    onBackPressed: () -> Unit,
    onRightButtonPressed: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Box overlaps its children instead of stacking them, and content also starts at the top-left
    // corner, so unless content pads its own top, its first rows sit under the header.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drag handle
        Box(
            Modifier
                .padding(8.dp)
                .height(4.dp)
                .width(30.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colors.linesColor)
                .align(Alignment.TopCenter),
        )
        // Emitted after the drag handle, so content can cover the handle, but before the header
        // controls, which stay visible on top of it.
        content()
        // The two paddings add up to 16dp at the sides and 24dp at the top, so the 29dp button
        // lines up with the right label's 24dp top inset.
        IconButton(
            onClick = onBackPressed,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
                .padding(top = 8.dp)
                .size(29.dp),
        ) {
            // A null contentDescription gives accessibility services no label to announce for the
            // back button.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null,
            )
        }
        Text(
            text = title,
            modifier = Modifier
                .padding(24.dp)
                .align(Alignment.TopCenter),
            color = MaterialTheme.colors.mainText,
            style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Medium),
        )
        // clickable comes before the paddings, so the tap target covers the label plus its 16dp
        // sides and 24dp top, not only the text itself.
        Text(
            text = rightButtonLabel,
            modifier = Modifier
                .clickable(onClick = onRightButtonPressed)
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .padding(top = 8.dp),
            color = MaterialTheme.colors.secondaryText,
            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
        )
    }
}
