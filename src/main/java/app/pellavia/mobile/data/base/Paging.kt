/*
 * Pagination state from the API; perPage arrives as a String, unlike the Int currentPage.
 */
package app.pellavia.mobile.data.base

import com.google.gson.annotations.SerializedName

data class Paging(
    @SerializedName("currentPage") val currentPage: Int,
    @SerializedName("hasNextPage") val hasNextPage: Boolean,
    @SerializedName("perPage") val perPage: String
)
