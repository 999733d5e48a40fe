/*
 * Shows a filter panel for one category: an "all" row, one row per category item, and an apply
 * button below the list. Each row's checked state comes from selectedItems, and every tap goes to
 * the CatalogFilter component with the screen's filter type. The screen keeps no selection state
 * of its own, so rows change only when the caller passes a new selectedItems.
 */
package app.pellavia.tv.feat.catalog.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.pellavia.mobile.common.ui.compose.component.button.PrimaryButton
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.mobile.feature.catalog.model.FilterScreen
import app.pellavia.tv.R
import app.pellavia.tv.feat.catalog.ui.components.SingleRow

@Composable
fun FilterCategorySelectorScreen(
    component: CatalogFilter,
    filterScreen: FilterScreen.CategorySelector,
    selectedItems: List<FilterItem>,
) {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Leaves a fixed 64dp gap above the list.
            Spacer(modifier = Modifier.height(64.dp))

            // Weight makes the list take the height left after the unweighted spacer and button.
            // It is the only weighted child, so the 2f factor has no effect on the split.
            LazyColumn(
                modifier = Modifier.weight(2f),
            ) {
                item {
                    // The "all" row is checked only when nothing is selected. Tapping it clears
                    // this type's filter instead of selecting every item.
                    SingleRow(
                        label = stringResource(id = R.string.msg_filter_all),
                        isEnable = selectedItems.isEmpty(),
                        isSingle = filterScreen.isSingleSelect,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                        onClick = {
                            component.clearFilterByType(filterScreen.type)
                        },
                    )
                }

                // A row is checked when selectedItems contains the item, so FilterItem equality
                // decides its state. A null name shows an empty label.
                items(filterScreen.items.size) { index ->
                    val item = filterScreen.items[index]
                    SingleRow(
                        label = item.name.orEmpty(),
                        isEnable = selectedItems.contains(item),
                        isSingle = filterScreen.isSingleSelect,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                        onClick = {
                            component.selectCategoryItem(
                                item = item,
                                type = filterScreen.type,
                                isSingleSelector = filterScreen.isSingleSelect,
                            )
                        },
                    )
                }

                // Adds a 32dp trailing gap only to short lists. For example, 9 items get the gap
                // and 10 items do not.
                if (filterScreen.items.size < 10) {
                    item {
                        Spacer(modifier = Modifier.height(32.dp))
                    }
                }
            }

            // Row taps only report choices to the component. This button asks the component to
            // apply the filter for this screen's type.
            PrimaryButton(
                text = stringResource(id = R.string.msg_filter_apply),
                onClick = {
                    component.applyFilterByType(filterScreen.type)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                shape = CircleShape,
            )
        }
    }
}
