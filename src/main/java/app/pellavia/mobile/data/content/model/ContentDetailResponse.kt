/*
 * Holds the full detail of one content item as Gson reads it from JSON: credit lists of id-name
 * pairs per role, a nested Detail object, ratings, a type and the favorite flag.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.common.IDNameResponse
import app.pellavia.mobile.data.common.RatingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Unlike ContentData, rating is non-null here and there is no poster or title field; type stays a
 * plain string, and isAnime defaults to false when built in code.
 */
data class ContentDetailResponse(
    @SerializedName("actors")
    val actors: List<IDNameResponse>,
    @SerializedName("composers")
    val composers: List<IDNameResponse>,
    @SerializedName("countries")
    val countries: List<IDNameResponse>,
    @SerializedName("designers")
    val designers: List<IDNameResponse>,
    @SerializedName("detail")
    val detail: Detail,
    @SerializedName("directors")
    val directors: List<IDNameResponse>,
    @SerializedName("editors")
    val editors: List<IDNameResponse>,
    @SerializedName("genres")
    val genres: List<IDNameResponse>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("isAnime")
    val isAnime: Boolean = false,
    @SerializedName("isFavorite")
    val isFavorite: Boolean,
    @SerializedName("operators")
    val operators: List<IDNameResponse>,
    @SerializedName("producers")
    val producers: List<IDNameResponse>,
    @SerializedName("rating")
    val rating: RatingsResponse,
    @SerializedName("type")
    val type: String,
    @SerializedName("writers")
    val writers: List<IDNameResponse>
)
