package app.pellavia.mobile.data.common

import com.google.gson.annotations.SerializedName

/**
 * Reference entry (genre, country, person, dubber) as an id and a display name.
 */
data class IDNameResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
