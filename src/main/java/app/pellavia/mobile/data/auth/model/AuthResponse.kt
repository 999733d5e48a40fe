/*
 * Token payload parsed by Gson from the keys accessToken, expiresIn and tokenType.
 */
package app.pellavia.mobile.data.auth.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("expiresIn") val expiresIn: Int,
    @SerializedName("tokenType") val tokenType: String
)
