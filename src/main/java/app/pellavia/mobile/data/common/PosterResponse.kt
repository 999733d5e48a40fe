/*
 * Gson fills three nullable poster strings from the JSON keys medium, mediumThumbnail and
 * original, and a key missing from the JSON leaves its field null.
 */
package app.pellavia.mobile.data.common

import com.google.gson.annotations.SerializedName

data class PosterResponse(
    @SerializedName("medium")
    val medium: String?,
    @SerializedName("mediumThumbnail")
    val mediumThumbnail: String?,
    @SerializedName("original")
    val original: String?
)
