/*
 * Generic API reply envelope: the payload in data, plus a message and a success flag.
 */
package app.pellavia.mobile.data.base

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("data") val data: T,
    @SerializedName("message") val message: String,
    @SerializedName("success") val success: Boolean
)
