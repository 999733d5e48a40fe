package app.pellavia.mobile.data.auth.model

import com.google.gson.annotations.SerializedName

/**
 * Sent as the JSON body of the QR login and authorize calls; the key matches QrCodeResponse.
 */
data class QrCodeRequest(
    @SerializedName("key")
    val key: String
)
