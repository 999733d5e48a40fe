/*
 * Draws one tappable option line with a label and, when isEnable is true, a white check icon at
 * the end. isSingle picks between a plain checkmark and a checkmark-in-square drawable, so the
 * same row can serve single-choice and multi-choice lists.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.tv.R

@Composable
internal fun SingleRow(
    label: String,
    isEnable: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isSingle: Boolean = true,
) {
    // Taps anywhere in the column call onClick. The caller's modifier is applied inside the
    // clickable area.
    Column(
        modifier = Modifier.clickable(onClick = onClick).then(modifier),
    ) {
        Row(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 24.dp minimum keeps the row from shrinking when no icon is drawn. weight lets
            // the label fill the width the icon leaves free.
            Text(
                modifier = Modifier
                    .weight(2f)
                    .heightIn(min = 24.dp),
                text = label,
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.body1,
                fontSize = 16.sp,
            )
            if (isEnable) {
                val painter = if (isSingle) {
                    painterResource(id = R.drawable.ic_fluent_checkmark_24_filled)
                } else {
                    painterResource(id = R.drawable.ic_fluent_checkmark_square_24_regular)
                }
                // With a null contentDescription, only the label is announced. The tint is a fixed
                // white, not a theme color.
                Icon(
                    painter = painter,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }
}
