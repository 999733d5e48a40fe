package app.pellavia.mobile.data.collection.model

import app.pellavia.mobile.data.base.Paging

import com.google.gson.annotations.SerializedName

/**
 * One page of collections, shaped like the other paged lists.
 */
data class CollectionsResponse(
    @SerializedName("result")
    val result: List<CollectionResponse>,
    @SerializedName("pagination")
    val pagination: Paging
)
