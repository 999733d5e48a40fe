/*
 * Layout for one tab, identified by tabId, listing its category rows and one slider.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class Schema(
    @SerializedName("categories")
    val categories: List<CategorySchema>,

    @SerializedName("slider")
    val slider: SliderSchema,

    @SerializedName("tabId")
    val tabId: String
)
