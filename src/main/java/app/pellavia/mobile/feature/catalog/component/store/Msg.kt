/*
 * Defines the internal messages that carry store results into State changes, in MVIKotlin's
 * executor-to-reducer flow. Because the class is internal, these messages stay inside this module.
 */
package app.pellavia.mobile.feature.catalog.component.store

import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.model.FilterScreen

internal sealed class Msg {
    class UpdateSelectedItems(
        val items: Map<FilterType, List<FilterItem>>
    ) : Msg()

    class UpdateRatingBy(val ratingBy: RatingBy) : Msg()
    class ReplaceScreen(val screen: FilterScreen) : Msg()
    /**
     * Groups the filter count, rating text, request, screen and selections in one message, so a
     * single step updates them together.
     */
    class UpdateFilter(
        val filterCounts: Int,
        val ratingText: String,
        val filterRequest: FilterRequest,
        val screen: FilterScreen,
        val selectedItems: Map<FilterType, List<FilterItem>>
    ) : Msg()

    class UpdateFocusItem(val item: VideoListItem, val index: Int) : Msg()
}
