/*
 * Carries one playable item's identity and playback state as a Parcelable, and writes it onto a TV
 * provider preview-program builder. Identity fields are fixed, while display and progress fields
 * stay mutable for later updates.
 */
package app.pellavia.tv.model

import android.media.tv.TvContentRating
import android.net.Uri
import android.os.Parcelable
import androidx.tvprovider.media.tv.BasePreviewProgram
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlayMetadata(
    val id: String,
    val title: String,
    val isDirectorsCut: Boolean = false,
    val dubberId: String? = null,
    val season: String? = null,
    val episode: String? = null,
    val playlistId: String = "",
    val isAnime: Boolean = false,
    val contentUri: String = "",
    val dubberName: String = "",
    var description: String? = null,
    var playbackDurationMillis: Long? = null,
    var playbackPositionMillis: Long? = null,
    var artUri: Uri? = null,
    var artAspectRatio: Int = 5,
    var hidden: Boolean = false,
    var watchNext: Boolean = false,
    var programType: Int = 0
) : Parcelable {
    private val isStateless: Boolean get() = playbackDurationMillis == null && !hidden && !watchNext
    /**
     * Fills the given builder in place. Null optional fields are skipped, so the builder keeps its
     * earlier values for them.
     */
    @Suppress("DEPRECATION")
    fun <T : BasePreviewProgram.Builder<*>> copyToBuilder(builder: T) {
        builder.setContentId(id)
            .setTitle(title)
            .setType(programType)

        description?.let { builder.setDescription(it) }
        // Both values are narrowed with toInt, since the builder takes int milliseconds.
        playbackDurationMillis?.let { builder.setDurationMillis(it.toInt()) }
        playbackPositionMillis?.let { builder.setLastPlaybackPositionMillis(it.toInt()) }
        // The aspect ratio is applied only with poster art, so artAspectRatio has no effect while
        // artUri is null.
        artUri?.let {
            builder.setPosterArtUri(it)
            builder.setPosterArtAspectRatio(artAspectRatio)
        }
        builder.setContentRatings(arrayOf(TvContentRating.createRating("null", "null", "null", null)))
    }
}
