package app.pellavia.mobile.data.collection.model

import app.pellavia.mobile.data.base.Paging

import com.google.gson.annotations.SerializedName

/**
 * One page of the contents of a collection.
 */
data class CollectionListResponse(
    @SerializedName("result")
    val result: List<CollectionItemResponse>,
    @SerializedName("pagination")
    val pagination: Paging
)
