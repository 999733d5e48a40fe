/*
 * Gson parses one ratings object into four per-source entries (imdb, kinopoisk, shikimori,
 * worldart), declared non-null, whose own fields are nullable strings.
 */
package app.pellavia.mobile.data.common

import com.google.gson.annotations.SerializedName

data class RatingsResponse(
    @SerializedName("imdb")
    val imdb: ImdbRating,
    @SerializedName("kinopoisk")
    val kinopoisk: KinopoiskRating,
    @SerializedName("shikimori")
    val shikimori: ShikimoriRating,
    @SerializedName("worldart")
    val worldart: WorldartRatings
)
