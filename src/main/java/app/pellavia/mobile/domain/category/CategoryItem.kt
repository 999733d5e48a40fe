/*
 * Describes one category, where the filter state and the genre may be null.
 */
package app.pellavia.mobile.domain.category

data class CategoryItem(
    val categoryId: Long,
    val title: String,
    val categoryType: String,
    val categoryFilterState: String?,
    val categoryGenre: String?,
)
