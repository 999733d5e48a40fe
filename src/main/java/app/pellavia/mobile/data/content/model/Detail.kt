/*
 * Carries a content item's detail fields, each read by Gson from the JSON key named in its
 * annotation.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.common.PosterResponse
import app.pellavia.mobile.data.common.TitleResponse
import com.google.gson.annotations.SerializedName

/**
 * Gson skips Kotlin null checks, so poster, slogan and title may still arrive null if the JSON
 * omits them.
 */
data class Detail(
    @SerializedName("ageLimit")
    val ageLimit: String?,
    @SerializedName("backdrop")
    val backdrop: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("duration")
    val duration: Int?,
    @SerializedName("poster")
    val poster: PosterResponse,
    @SerializedName("releaseDate")
    val releaseDate: String?,
    @SerializedName("releaseYear")
    val releaseYear: String?,
    @SerializedName("slogan")
    val slogan: String,
    @SerializedName("title")
    val title: TitleResponse
)
