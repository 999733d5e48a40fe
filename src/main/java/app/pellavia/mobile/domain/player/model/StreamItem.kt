/*
 * One playable entry where only title is required; episode and season fields default to null.
 */
package app.pellavia.mobile.domain.player.model

data class StreamItem(
    val title: String,
    val episodeNumber: String? = null,
    val seasonNumber: String? = null,
    val episodeId: String? = null,
    val seasonId: String? = null,
)
