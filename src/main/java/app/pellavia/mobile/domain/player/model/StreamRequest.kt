/*
 * Parameters for one stream lookup; seasonId and episodeId may be null.
 */
package app.pellavia.mobile.domain.player.model

data class StreamRequest(
    val contentId: String,
    val playlistId: String,
    val dubberId: String,
    val seasonId: String?,
    val episodeId: String?,
)
