/*
 * Gson reads an original and a translated title from JSON, and either one may be null.
 */
package app.pellavia.mobile.data.common

import com.google.gson.annotations.SerializedName

data class TitleResponse(
    @SerializedName("original")
    val original: String?,
    @SerializedName("translated")
    val translated: String?
)
