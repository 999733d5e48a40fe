/*
 * Filter query where each list defaults to empty, ordering defaults to Fresh and rating to None,
 * starting at page 1 with limit 15.
 */
package app.pellavia.mobile.domain.content.model

import app.pellavia.mobile.domain.content.RatingBy

data class FilterRequest(
	val contentTypes: List<String> = emptyList(),
	val genres: List<String> = emptyList(),
	val countries: List<String> = emptyList(),
	val dubbers: List<String> = emptyList(),
	val dates: List<String> = emptyList(),
	val ratings: List<String> = emptyList(),
	val orderBy: OrderBy = OrderBy.Fresh(),
	val ratingBy: RatingBy = RatingBy.None(),
	val page: Int = 1,
	val limit: Int = 15,
)
