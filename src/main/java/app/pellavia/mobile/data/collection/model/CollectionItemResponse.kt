/*
 * One entry of a collection page as Gson reads it; only year is declared nullable.
 */
package app.pellavia.mobile.data.collection.model

import com.google.gson.annotations.SerializedName

data class CollectionItemResponse(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("poster")
    val poster: String,
    @SerializedName("year")
    val year: String?
)
