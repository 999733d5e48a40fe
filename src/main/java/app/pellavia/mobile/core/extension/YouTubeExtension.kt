package app.pellavia.mobile.core.extension

/**
 * Matches watch?v=, youtu.be/, /embed/, /v/ and /shorts/ links and captures the 11-character id.
 */
private val YOUTUBE_ID_PATTERN =
    Regex("(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})")

/**
 * Null when the url is null or is not a YouTube video link.
 */
fun getYouTubeVideoId(url: String?): String? {
    if (url.isNullOrBlank()) return null
    return YOUTUBE_ID_PATTERN.find(url)?.groupValues?.get(1)
}
