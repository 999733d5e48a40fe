/*
 * Gson model of one dubber entry from the API, with a nullable watch flag and a watch count.
 */
package app.pellavia.mobile.data.reference.dubber.model

import com.google.gson.annotations.SerializedName

data class DubbersResponse(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("watch")
    val watch: Boolean?,

    @SerializedName("watchCount")
    val watchCount: Int = 0,
)
