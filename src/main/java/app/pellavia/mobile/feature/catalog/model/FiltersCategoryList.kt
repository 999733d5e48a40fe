/*
 * Supplies the fixed category lineup for the filter flow, pairing each filter type with a label
 * resource. FilterState starts from this list.
 */
package app.pellavia.mobile.feature.catalog.model

import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.R

/**
 * Being a data class, two lists holding equal items compare equal.
 */
data class FiltersCategoryList(val data: List<FiltersCategoryListItem>) {
    companion object {
        /**
         * Builds a new list on every call, in a fixed order: content type, genre, country, year,
         * rating, dubbers. The entry order here is the order of data.
         */
        fun default(): FiltersCategoryList {
            return FiltersCategoryList(
                listOf(
                    FiltersCategoryListItem(
                        FilterType.ContentType,
                        R.string.msg_filter_category_content_type
                    ),
                    FiltersCategoryListItem(FilterType.Genre, R.string.msg_filter_category_genre),
                    FiltersCategoryListItem(
                        FilterType.Country,
                        R.string.msg_filter_category_country
                    ),
                    FiltersCategoryListItem(FilterType.Year, R.string.msg_filter_category_year),
                    FiltersCategoryListItem(FilterType.Rating, R.string.msg_filter_category_rating),
                    FiltersCategoryListItem(
                        FilterType.Dubbers,
                        R.string.msg_filter_category_dubber
                    ),
                )
            )
        }
    }
}
