package app.pellavia.mobile.data.history.model

import com.google.gson.annotations.SerializedName

/**
 * Playlist of a history entry; Gson also reads a JSON number into the id.
 */
data class PlaylistDataResponse(
    @SerializedName("id")
    val id: String
)
