/*
 * JSON request body whose single field Gson writes as serverCode.
 */
package app.pellavia.mobile.data.auth.model

import com.google.gson.annotations.SerializedName

data class GoogleAuthRequest(
    @SerializedName("serverCode")
    val serverCode: String
)
