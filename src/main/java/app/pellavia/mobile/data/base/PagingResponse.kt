/*
 * One page of results, read from "result", with its "pagination" block.
 */
package app.pellavia.mobile.data.base

import com.google.gson.annotations.SerializedName

data class PagingResponse<T>(
    @SerializedName("pagination") val paging: Paging,
    @SerializedName("result") val result: List<T>
)
