/*
 * Describes one content item in full: titles, posters, ratings, credits, and flags for dubbing,
 * streams and trailers. Credit lists default to empty, and history, playlist and trailer URL
 * default to null. The var fields let the playlist, similar items, favourite and dubber flags, and
 * type be set after construction, since the repository fetches the playlist and similar content
 * through separate calls.
 */
package app.pellavia.mobile.domain.content.detail

import app.pellavia.mobile.domain.content.model.Playlist
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.domain.history.model.HistoryItem

data class ContentDetail(
    val title: Title,
    val posters: Poster,
    val description: String,
    val hasDubbers: Boolean,
    val defaultDubberId: String?,
    val defaultDubberName: String?,
    val isSerial: Boolean,
    val hasStream: Boolean,
    val hasTrailer: Boolean,
    val ratings: List<Rating>?,
    val country: String,
    val releaseDate: String?,
    val releaseYear: String?,
    val genres: List<String>,
    val ageLimit: AgeLimit?,
    val duration: String?,
    var type: String,
    val directors: List<String> = emptyList(),
    val actors: List<String> = emptyList(),
    val producers: List<String> = emptyList(),
    val composers: List<String> = emptyList(),
    val history: HistoryItem? = null,
    var playlist: Playlist? = null,
    val trailerUrl: String? = null,
    var isFavorite: Boolean = false,
    var isInvertedDubber: Boolean = false,
    val isAnime: Boolean = false,
    var similarContents: List<VideoListItem> = emptyList()
)
