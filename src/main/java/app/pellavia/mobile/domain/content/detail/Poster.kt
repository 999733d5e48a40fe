/*
 * Two image references for one poster, big and medium.
 */
package app.pellavia.mobile.domain.content.detail

data class Poster(
	val big: String,
	val medium: String,
)
