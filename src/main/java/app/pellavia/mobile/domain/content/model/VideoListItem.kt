/*
 * Carries one video's list-display fields. id, title, rating, posterImage and genre are
 * reassignable vars, and the rest are fixed.
 */
package app.pellavia.mobile.domain.content.model

import app.pellavia.mobile.domain.content.detail.Rating

data class VideoListItem(
	var id: Long,
	var title: String,
	var rating: String,
	var posterImage: String,
	var genre: String?,
	val year: String?,
	val genres: List<String>,
	val country: String?,
	val ratings: List<Rating>
)
