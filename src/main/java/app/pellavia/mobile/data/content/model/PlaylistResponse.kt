/*
 * Top of the series tree Gson reads: a playlist holds seasons, each holding episodes, with
 * optional playlist-level dubbers.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.reference.dubber.model.DubbersResponse
import com.google.gson.annotations.SerializedName

data class PlaylistResponse(
    @SerializedName("dubbers")
    val dubbers: List<DubbersResponse>?,
    @SerializedName("id")
    val id: Int,
    @SerializedName("seasons")
    val seasons: List<SeasonResponse>,
    @SerializedName("watch")
    val watch: Any
)
