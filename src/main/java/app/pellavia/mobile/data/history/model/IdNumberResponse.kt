/*
 * Season or episode reference: a numeric id with the number kept as text.
 */
package app.pellavia.mobile.data.history.model

import com.google.gson.annotations.SerializedName

data class IdNumberResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("number")
    val number: String
)
