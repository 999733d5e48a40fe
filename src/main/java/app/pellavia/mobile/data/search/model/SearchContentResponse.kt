/*
 * Describes one search result as Gson reads it from JSON, each field bound to the key named in its
 * SerializedName. The mapper turns it into a SearchItem, taking the first country and genre and
 * choosing a category from the is-flags.
 */
package app.pellavia.mobile.data.search.model

import app.pellavia.mobile.data.common.IDNameResponse
import app.pellavia.mobile.data.common.PosterResponse
import app.pellavia.mobile.data.common.RatingsResponse
import app.pellavia.mobile.data.common.TitleResponse

import com.google.gson.annotations.SerializedName

/**
 * Flags default to false, and nothing stops several from being true at once; releaseYear, when
 * present, wins over releaseDate.
 */
data class SearchContentResponse(
    @SerializedName("countries")
    val countries: List<IDNameResponse>,
    @SerializedName("genres")
    val genres: List<IDNameResponse>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("poster")
    val poster: PosterResponse,
    @SerializedName("rating")
    val rating: RatingsResponse,
    @SerializedName("title")
    val title: TitleResponse,
    @SerializedName("releaseDate")
    val releaseDate: String?,
    @SerializedName("releaseYear")
    val releaseYear: String?,
    @SerializedName("isAnime")
    val isAnime: Boolean = false,
    @SerializedName("isFilm")
    val isFilm: Boolean = false,
    @SerializedName("isCartoon")
    val isCartoon: Boolean = false,
    @SerializedName("isTelecast")
    val isTelecast: Boolean = false,
    @SerializedName("isSerial")
    val isSerial: Boolean = false
)
