/*
 * Holds one season's id, title and its list of episodes.
 */
package app.pellavia.mobile.domain.content.model

data class Season(
    val episodes: List<Episode>,
    val id: String,
    val title: String
)
