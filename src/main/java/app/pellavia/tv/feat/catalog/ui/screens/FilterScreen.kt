/*
 * Draws the catalog's filter panel: two sort chips, one row per filter category, and the apply and
 * reset buttons, all driven by the CatalogFilter component's model. User actions only call
 * component methods; the screen keeps no state of its own apart from scroll positions and
 * recomposes when the model changes. Sorting edits the request directly, each category row opens a
 * selector, and the reset button carries a badge with the number of active filters.
 */
package app.pellavia.tv.feat.catalog.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.compose.component.button.PrimaryButton
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.domain.content.model.OrderBy
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.domain.references.filter.model.toShort
import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.tv.feat.catalog.ui.components.FilterRow
import app.pellavia.tv.R
import app.pellavia.tv.ui.compose.component.Chip

import com.arkivanov.decompose.extensions.compose.subscribeAsState

@Composable
fun CatalogFilterScreen(component: CatalogFilter) {
    // Reading value here makes the screen recompose whenever the component emits a new model.
    val state = component.models.subscribeAsState().value

    // The panel scrolls as one column, so the buttons below the category rows move with them.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(64.dp))

        Text(
            text = stringResource(R.string.msg_filter_sorting),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colors.mainText,
            style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.Bold)
        )

        // The chips scroll sideways with their own scroll state, separate from the column's.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
        ) {
            // copy() replaces only orderBy and keeps every other field of the current request. The
            // click reads the state from the last recomposition.
            Chip(
                stringResource(R.string.msg_filter_order_by_data),
                onClick = { component.updateFilter(state.filterState.filterRequest.copy(orderBy = OrderBy.Fresh())) },
                modifier = Modifier.padding(8.dp),
                isEnable = state.filterState.filterRequest.orderBy is OrderBy.Fresh,
                color = MaterialTheme.colors.secondary,
            )

            // The chips exclude each other only because each sets orderBy to its own type;
            // isEnable marks the chip whose type matches the current request.
            Chip(
                stringResource(R.string.msg_filter_order_by_popularity),
                onClick = { component.updateFilter(state.filterState.filterRequest.copy(orderBy = OrderBy.Popularity())) },
                modifier = Modifier.padding(8.dp),
                isEnable = state.filterState.filterRequest.orderBy is OrderBy.Popularity,
                color = MaterialTheme.colors.secondary,
            )
        }


        Text(
            text = stringResource(R.string.msg_filter),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colors.mainText,
            style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.Bold)
        )

        // One FilterRow for each entry of categoryList.data, in list order; with an empty list
        // only the headings and buttons are shown.
        state.filterState.categoryList.data.forEach { category ->
            val name = stringResource(category.nameResId)

            // The same localized name is shown in the row and passed to navigateToFilterSelector.
            FilterRow(
                label = name,
                selectedLabel = if (category.filterType is FilterType.Rating) {
                    // Rating shows selectedRating directly instead of a summary of the selected
                    // items.
                    state.filterState.selectedRating
                } else {
                    // When a filter type has no entry in the map, the lookup yields null. That
                    // value goes to toShort unchanged, together with the label for "all".
                    state.filterState.selectedItemsByFilterType[category.filterType].toShort(
                        emptyList = stringResource(R.string.msg_filter_all)
                    )
                },
                onClick = { component.navigateToFilterSelector(name, category.filterType) },
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }

        Spacer(modifier = Modifier.height(40.dp))

        // Calls applyFilter with no arguments, so what gets applied is whatever the component
        // holds, not a value read on this screen.
        PrimaryButton(
            stringResource(R.string.msg_filter_apply_filter),
            onClick = { component.applyFilter() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 14.sp,
            shape = CircleShape,
        )

        // The reset label and the badge sit in one outlined button, so the count shares the same
        // clickable area.
        OutlinedButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = CircleShape,
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.Transparent
            ),
            onClick = { component.clearFilter() }
        ) {
            Text(
                text = stringResource(R.string.msg_filter_reset_filter),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.button.copy(fontSize = 14.sp)
            )

            // MaterialTheme.colors can only be read in composition, and the drawBehind lambda runs
            // at draw time, so the color is captured here first.
            val secondaryColor = MaterialTheme.colors.secondary

            // Badge with the number of active filters
            AnimatedVisibility(visible = state.filterState.filtersCount > 0) {
                // Shown only while filtersCount is positive, and AnimatedVisibility animates it in
                // and out as the count crosses zero; for example, with genres and a year chosen
                // the count is 2, so the badge reads 2.
                Text(
                    text = state.filterState.filtersCount.toString(),
                    modifier = Modifier
                        .padding(start = 8.dp, top = 2.dp)
                        .align(Alignment.CenterVertically)
                        .drawBehind {
                            // The radius is the larger side divided by 1.5. For a 12×18 px label
                            // this gives 12 px, so the 24 px circle covers the digits. drawCircle
                            // centers it on the text.
                            drawCircle(
                                color = secondaryColor,
                                radius = size.maxDimension.div(1.5f)
                            )
                        },
                    color = MaterialTheme.colors.mainText,
                    style = MaterialTheme.typography.h1.copy(
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 12.sp
                    )
                )
            }
        }
    }
}
