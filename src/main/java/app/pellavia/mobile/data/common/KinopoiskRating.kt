/*
 * Holds a Kinopoisk id and rating, both as nullable strings that Gson fills from JSON.
 */
package app.pellavia.mobile.data.common

import com.google.gson.annotations.SerializedName

data class KinopoiskRating(
    @SerializedName("id")
    val id: String?,
    @SerializedName("rating")
    val rating: String?
)
