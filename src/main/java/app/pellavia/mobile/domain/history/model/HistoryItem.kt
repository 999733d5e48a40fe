/*
 * One history entry with its playback position and duration.
 */
package app.pellavia.mobile.domain.history.model

data class HistoryItem(
    val id: String,
    val title: String,
    val isDeleted: Boolean = false,
    val poster: String,
    val duration: Long,
    val playlistId: String,
    val currentPosition: Long,
    val dubberId: String,
    val season: String?,
    val episode: String?,
    val episodeNumber: String?,
    val seasonNumber: String?,
    val description: String?,
    val isAnime: Boolean,
    val dubberName: String
) {
    /**
     * Equals currentPosition / duration. A duration of 1000 and a position of 250 give 1 -
     * 750/1000 = 0.25. A zero duration yields NaN or infinity.
     */
    val watchedPercent: Float
        get() = 1 - ((duration - currentPosition).toFloat() / duration)
}
