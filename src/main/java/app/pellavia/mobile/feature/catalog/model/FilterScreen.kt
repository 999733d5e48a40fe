/*
 * Models which page of the filter flow is shown: the main page, an item picker for one filter
 * type, or a rating picker.
 */
package app.pellavia.mobile.feature.catalog.model

import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType

sealed class FilterScreen {
    /**
     * Kotlin object, so every reference is the same single instance.
     */
    object MainScreen : FilterScreen()
    class CategorySelector(
        val name: String,
        val type: FilterType,
        val items: List<FilterItem>,
        val isSingleSelect: Boolean
    ) : FilterScreen()

    class RatingScreen(val name: String, val type: FilterType) : FilterScreen()
}
