/*
 * One tab from the JSON, reading "id" and "title" into tabId and tabTitle.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class TabItemResponse(
    @SerializedName("id")
    val tabId: String,

    @SerializedName("title")
    val tabTitle: String
)
