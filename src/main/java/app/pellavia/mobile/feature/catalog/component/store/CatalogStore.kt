/*
 * Declares the catalog store's contract as an MVIKotlin Store: the UI sends Intents, the store
 * holds one State and may publish Labels. State keeps the filter selection, an earlier filter
 * request, and the focused list item with its index.
 */
package app.pellavia.mobile.feature.catalog.component.store

import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.model.FilterState

import com.arkivanov.mvikotlin.core.store.Store

interface CatalogStore :
    Store<CatalogStore.Intent, CatalogStore.State, CatalogStore.Label> {

    sealed class Intent {
        /**
         * selectedItems may be null here, unlike the non-null map that Msg.UpdateFilter carries.
         */
        class UpdateFilter(
            val filterRequest: FilterRequest,
            val selectedItems: Map<FilterType, List<FilterItem>>?
        ) : Intent()

        object ApplyFilter : Intent()
        object ClearFilter : Intent()
        class ApplyFilterByType(val type: FilterType) : Intent()
        class ClearFilterByType(val type: FilterType) : Intent()
        object BackToMain : Intent()
        class NavigateToFilterSelector(val name: String, val type: FilterType) : Intent()
        class UpdateRatingBy(val ratingBy: RatingBy) : Intent()
        /**
         * The range is a closed range, so both of its end values belong to it.
         */
        class UpdateRatingRange(val ratingRange: ClosedFloatingPointRange<Float>) : Intent()
        class SelectCategoryItem(
            val item: FilterItem,
            val type: FilterType,
            val singleSelector: Boolean
        ) : Intent()

        class OnFocusItem(val item: VideoListItem, val index: Int) : Intent()
    }

    /**
     * focusedIndex defaults to 0 while focusedItem is null, so an index of 0 on its own does not
     * show that an item is focused.
     */
    data class State(
        val filterState: FilterState = FilterState(),
        val oldFilterRequest: FilterRequest = FilterRequest(),
        val focusedItem: VideoListItem? = null,
        val focusedIndex: Int = 0
    )

    /**
     * Sends a FilterRequest out of the store to whoever collects its labels.
     */
    data class Label(val currentFilterRequest: FilterRequest)
}
