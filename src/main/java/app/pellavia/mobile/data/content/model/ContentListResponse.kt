/*
 * Holds one page of content items from the JSON "result" array with its pagination data.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.base.Paging

import com.google.gson.annotations.SerializedName

data class ContentListResponse(
    @SerializedName("result")
    val list: List<ContentData>,
    @SerializedName("pagination")
    val paging: Paging
)
