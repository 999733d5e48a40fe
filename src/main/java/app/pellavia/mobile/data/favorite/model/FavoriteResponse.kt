/*
 * Gson model for one favorite entry from the favorites API, carrying its id, the time it was added
 * and its content.
 */
package app.pellavia.mobile.data.favorite.model

import app.pellavia.mobile.data.content.model.ContentData

import com.google.gson.annotations.SerializedName

data class FavoriteResponse(
    @SerializedName("addedAt")
    val addedAt: String,
    @SerializedName("content")
    val content: ContentData,
    @SerializedName("id")
    val id: Int,
)
