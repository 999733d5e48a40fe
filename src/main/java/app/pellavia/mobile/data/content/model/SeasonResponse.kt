/*
 * A season as Gson reads it, nested in PlaylistResponse and holding its EpisodeResponse items.
 */
package app.pellavia.mobile.data.content.model

import com.google.gson.annotations.SerializedName

/**
 * poster and watch are typed Any, so they take any JSON shape.
 */
data class SeasonResponse(
    @SerializedName("description")
    val description: String,
    @SerializedName("episodes")
    val episodes: List<EpisodeResponse>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("number")
    val number: String,
    @SerializedName("poster")
    val poster: Any,
    @SerializedName("title")
    val title: String?,
    @SerializedName("watch")
    val watch: Any
)
