/*
 * Immutable state of the filter flow, updated through data-class copies.
 */
package app.pellavia.mobile.feature.catalog.model

import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType

/**
 * The defaults describe an untouched filter: zero count, main page, the default category list and
 * no selections. The rating is kept as a name string.
 */
data class FilterState(
    val filtersCount: Int = 0,
    val filterScreen: FilterScreen = FilterScreen.MainScreen,
    val filterRequest: FilterRequest = FilterRequest(),
    val categoryList: FiltersCategoryList = FiltersCategoryList.default(),
    val selectedItemsByFilterType: Map<FilterType, List<FilterItem>> = emptyMap(),
    val selectedRating: String = RatingBy.None().fullName
)
