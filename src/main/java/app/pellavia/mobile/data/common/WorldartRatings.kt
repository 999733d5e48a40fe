/*
 * Unlike the other rating sources, it carries only a nullable link string and no id or rating.
 */
package app.pellavia.mobile.data.common

import com.google.gson.annotations.SerializedName

data class WorldartRatings(
    @SerializedName("link")
    val link: String?
)
