/*
 * Holds one content item parsed by Gson, each property bound to its JSON key via @SerializedName;
 * ContentListResponse holds a page of these.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.common.IDNameResponse
import app.pellavia.mobile.data.common.PosterResponse
import app.pellavia.mobile.data.common.RatingsResponse
import app.pellavia.mobile.data.common.TitleResponse

import com.google.gson.annotations.SerializedName

/**
 * Only rating, releaseDate and releaseYear are nullable here; both release fields arrive as
 * strings, not dates.
 */
data class ContentData(
    @SerializedName("countries")
    val countries: List<IDNameResponse>,
    @SerializedName("genres")
    val genres: List<IDNameResponse>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("isAnime")
    val isAnime: Boolean = false,
    @SerializedName("poster")
    val poster: PosterResponse,
    @SerializedName("rating")
    val rating: RatingsResponse?,
    @SerializedName("title")
    val title: TitleResponse,
    @SerializedName("releaseDate")
    val releaseDate: String?,
    @SerializedName("releaseYear")
    val releaseYear: String?
)
