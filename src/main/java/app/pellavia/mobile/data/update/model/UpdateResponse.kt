/*
 * Gson model of the server's update response.
 */
package app.pellavia.mobile.data.update.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills downloadUrl from the hyphenated JSON key direct-url and leaves it null when that key
 * is absent.
 */
data class UpdateResponse(

    val buildVersion: Int,
    val changelog: String,
    val importanceLevel: Int,
    val name: String,
    val semanticVersion: String,
    val url: String,

    @SerializedName("direct-url")
    val downloadUrl: String?,

    @SerializedName("checksum")
    val checksum: String,
)
