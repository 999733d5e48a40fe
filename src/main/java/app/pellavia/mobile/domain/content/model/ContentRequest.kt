/*
 * Mutable list query whose fields are all var, defaulting to page 1.
 */
package app.pellavia.mobile.domain.content.model

data class ContentRequest(
	var type: String = "1",
	var genre: String? = "1",
	var filter: String? = "updates",
	var page: Int = 1,
)
