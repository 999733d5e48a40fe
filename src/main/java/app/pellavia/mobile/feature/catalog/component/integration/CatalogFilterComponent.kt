/*
 * Connects the filter screen to the shared catalog store. Each user action becomes one store
 * intent, and the screen model is the store state passed through stateToCatalogFilterModel. The
 * parent learns of closing only through the output callback. That happens after the filter is
 * applied, or on back from the main filter screen. Back from any other filter screen sends the
 * user to the main one instead.
 */
package app.pellavia.mobile.feature.catalog.component.integration

import app.pellavia.mobile.core.utils.asValue
import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.mobile.feature.catalog.component.CatalogFilter.Output
import app.pellavia.mobile.feature.catalog.component.mapper.stateToCatalogFilterModel
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore.Intent
import app.pellavia.mobile.feature.catalog.model.FilterScreen
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.operator.map

class CatalogFilterComponent(
    private val catalogStore: CatalogStore,
    private val output: (Output) -> Unit
) : CatalogFilter {

    /**
     * Built once from the store's state, so it also reflects intents sent by any other holder of
     * the same store.
     */
    override val models: Value<CatalogFilter.Model> = catalogStore
        .asValue()
        .map(stateToCatalogFilterModel)

    override fun updateFilter(
        filterRequest: FilterRequest,
        selectedItems: Map<FilterType, List<FilterItem>>?
    ) {
        // selectedItems may be null and goes to the store unchanged; this component does not merge
        // or check it.
        catalogStore.accept(Intent.UpdateFilter(filterRequest, selectedItems))
    }

    override fun applyFilter() {
        // The apply intent is sent before the parent is told to close, so the store gets the
        // request even if closing tears this component down.
        catalogStore.accept(Intent.ApplyFilter)
        output(Output.OnClose)
    }

    override fun clearFilter() {
        catalogStore.accept(Intent.ClearFilter)
    }

    override fun applyFilterByType(type: FilterType) {
        catalogStore.accept(Intent.ApplyFilterByType(type))
    }

    override fun clearFilterByType(type: FilterType) {
        catalogStore.accept(Intent.ClearFilterByType(type))
    }

    override fun backToMainFilter() {
        catalogStore.accept(Intent.BackToMain)
    }

    override fun navigateToFilterSelector(name: String, type: FilterType) {
        catalogStore.accept(Intent.NavigateToFilterSelector(name, type))
    }

    override fun selectCategoryItem(
        item: FilterItem,
        type: FilterType,
        isSingleSelector: Boolean
    ) {
        catalogStore.accept(
            Intent.SelectCategoryItem(
                item,
                type,
                isSingleSelector
            )
        )
    }

    override fun updateRatingBy(rating: RatingBy) {
        catalogStore.accept(Intent.UpdateRatingBy(rating))
    }


    /**
     * The slider range is forwarded as-is, with no clamping or rounding here.
     */
    override fun updateRatingRange(sliderPosition: ClosedFloatingPointRange<Float>) {
        catalogStore.accept(Intent.UpdateRatingRange(sliderPosition))
    }

    override fun onBackPressed() {
        // Decides from the model's current value at the moment back is pressed. For example, on a
        // selector screen, back sends BackToMain, and a second back then closes the filter.
        if (models.value.filterState.filterScreen is FilterScreen.MainScreen) {
            output(Output.OnClose)
        } else {
            catalogStore.accept(Intent.BackToMain)
        }
    }
}
