package app.pellavia.mobile.data.collection.model

import com.google.gson.annotations.SerializedName

/**
 * Gson also reads JSON numbers into these String fields.
 */
data class CollectionResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("contentsCount")
    val contentsCount: String,
    @SerializedName("poster")
    val poster: String,
    @SerializedName("title")
    val title: String
)
