/*
 * JSON response whose single key field Gson reads from "key".
 */
package app.pellavia.mobile.data.auth.model

import com.google.gson.annotations.SerializedName

data class QrCodeResponse(
    @SerializedName("key")
    val key: String
)
