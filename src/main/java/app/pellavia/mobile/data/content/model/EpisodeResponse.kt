/*
 * Describes one episode and its dubbers as read by Gson; SeasonResponse holds these in its
 * episodes list.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.reference.dubber.model.DubbersResponse
import com.google.gson.annotations.SerializedName

/**
 * Gson fills the Any fields poster and watch with maps, lists, strings or numbers, matching the
 * JSON.
 */
data class EpisodeResponse(
    @SerializedName("description")
    val description: String?,
    @SerializedName("dubbers")
    val dubbers: List<DubbersResponse>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("number")
    val number: String,
    @SerializedName("poster")
    val poster: Any,
    @SerializedName("releaseDate")
    val releaseDate: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("watch")
    val watch: Any
)
