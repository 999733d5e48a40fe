/*
 * A rating's title, value text, optional id and source provider.
 */
package app.pellavia.mobile.domain.content.detail

data class Rating(
	val title: String,
	val value: String,
	val id: String?,
	val provider: RatingProvider
)
