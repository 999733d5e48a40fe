/*
 * Holds one category from the schema JSON: its id, title, enabled flag and the request that loads
 * its content.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class CategorySchema(
    @SerializedName("enabled")
    val enabled: Boolean,

    @SerializedName("id")
    val id: String,

    @SerializedName("request")
    val request: RequestSchemaResponse,

    @SerializedName("title")
    val title: String
)
