/*
 * Gson binds one server history record, read by mapToHistoryEntity. Content, dubber and playlist
 * are non-null types, while season and episode are nullable, and a missing season makes the entry
 * a non-serial. addedAt and updatedAt stay as text until the mapper parses them.
 */
package app.pellavia.mobile.data.history.model

import app.pellavia.mobile.data.common.IDNameResponse
import app.pellavia.mobile.data.content.model.ContentData
import com.google.gson.annotations.SerializedName

data class HistoryResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("addedAt")
    val addedAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("content")
    val content: ContentData,
    @SerializedName("dubber")
    val dubber: IDNameResponse,
    @SerializedName("duration")
    val duration: Long,
    @SerializedName("episode")
    val episode: IdNumberResponse?,
    @SerializedName("season")
    val season: IdNumberResponse?,
    @SerializedName("stoppedAt")
    val stoppedAt: Long,
    @SerializedName("playlist")
    val playlist: PlaylistDataResponse
)
