/*
 * Describes the query behind a category or slider by type, genre, filter and page. The mapper
 * rewrites type before building a ContentRequest.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class RequestSchemaResponse(
    @SerializedName("filter")
    val filter: String,

    @SerializedName("genre")
    val genre: String,

    @SerializedName("page")
    val page: Int,

    @SerializedName("type")
    val type: String,
)
