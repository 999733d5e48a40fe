/*
 * Wraps the tab list, which Gson reads from the JSON "schema" key into the property named data.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class TabsSchemaResponse(
    @SerializedName("schema")
    val data: List<TabItemResponse>
)
