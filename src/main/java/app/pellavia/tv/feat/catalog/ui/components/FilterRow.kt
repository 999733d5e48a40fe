/*
 * Draws one tappable settings-style line: a label on the left, the selected value right-aligned,
 * and a theme-colored divider underneath. The whole column, divider included, sends taps to
 * onClick, so the caller only supplies the two strings and the action.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.compose.theme.linesColor
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.common.ui.compose.theme.secondaryText

@Composable
internal fun FilterRow(
    label: String,
    selectedLabel: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before the caller's modifier, so any padding the caller passes lies inside
    // the tap area rather than around it.
    Column(
        modifier = Modifier.clickable(onClick = onClick).then(modifier),
    ) {
        Row(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // As the only weighted child, the label takes whatever width is left after
            // selectedLabel is measured, which pushes the value to the end. The 16.sp size
            // overrides the size from body1.
            Text(
                modifier = Modifier.weight(2f),
                text = label,
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.body1,
                fontSize = 16.sp,
            )
            Text(
                text = selectedLabel,
                style = MaterialTheme.typography.h5,
                color = MaterialTheme.colors.secondaryText,
                textAlign = TextAlign.End,
            )
        }
        Divider(color = MaterialTheme.colors.linesColor)
    }
}
