/*
 * Defines the component behind the catalog filter screen. The UI calls its methods to pick
 * category items, set rating options, move between the main filter and per-type selectors, and
 * apply or clear filters, then reads the resulting FilterState from models. Output.OnClose is its
 * only declared event.
 */
package app.pellavia.mobile.feature.catalog.component

import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.model.FilterState

import com.arkivanov.decompose.value.Value

import kotlin.ranges.ClosedFloatingPointRange

interface CatalogFilter {
    /**
     * A Decompose Value can be observed, so the UI can redraw on each new Model.
     */
    val models: Value<Model>

    /**
     * isSingleSelector comes with each call rather than being stored per type.
     */
    fun selectCategoryItem(item: FilterItem, type: FilterType, isSingleSelector: Boolean)
    fun updateRatingBy(rating: RatingBy)
    /**
     * selectedItems defaults to null, so callers may pass only a FilterRequest.
     */
    fun updateFilter(filterRequest: FilterRequest, selectedItems: Map<FilterType, List<FilterItem>>? = null)
    fun applyFilter()
    fun onBackPressed()
    fun applyFilterByType(type: FilterType)
    fun clearFilter()
    fun updateRatingRange(sliderPosition: ClosedFloatingPointRange<Float>)
    fun clearFilterByType(type: FilterType)
    fun navigateToFilterSelector(name: String, type: FilterType)
    fun backToMainFilter()

    sealed class Output {
        object OnClose : Output()
    }

    /**
     * The default gives an empty FilterState().
     */
    data class Model(
        val filterState: FilterState = FilterState(),
    )
}
