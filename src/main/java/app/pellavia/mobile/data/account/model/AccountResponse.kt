/*
 * Holds an account parsed by Gson from JSON keys of the same names; only avatar is declared
 * nullable.
 */
package app.pellavia.mobile.data.account.model

import com.google.gson.annotations.SerializedName

data class AccountResponse(
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("email") val email: String,
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
