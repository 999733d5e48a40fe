/*
 * JSON response carrying a trailer url, read by Gson from "url".
 */
package app.pellavia.mobile.data.reference.trailer.model

import com.google.gson.annotations.SerializedName

data class TrailerResponse(
    @SerializedName("url")
    val url: String
)
