/*
 * One episode with its titles and the dubbers available for it.
 */
package app.pellavia.mobile.domain.content.model

import app.pellavia.mobile.domain.references.dubber.Dubber

data class Episode(
	val id: String,
	val title: String,
	val subtitle: String,
	val dubbers: List<Dubber>,
)
