/*
 * Pairs a filter type with the string resource id of its label.
 */
package app.pellavia.mobile.feature.catalog.model

import app.pellavia.mobile.domain.references.filter.model.FilterType

data class FiltersCategoryListItem(val filterType: FilterType, val nameResId: Int)
