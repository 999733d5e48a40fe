/*
 * One search result or history entry; country, genre and year may be null.
 */
package app.pellavia.mobile.domain.search

data class SearchItem(
    val country: String?,
    val genre: String?,
    val id: String,
    val poster: String,
    val title: String,
    val year: String?,
    val searchCategory: SearchCategory
)
