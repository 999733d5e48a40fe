/*
 * Declares the Retrofit calls for the user's watch history, all under one path: a paged list, a
 * form-encoded add, a delete by id and a delete-all. Results come wrapped in NetworkResponse, so
 * callers branch on success or error instead of catching exceptions.
 */
package app.pellavia.mobile.data.history.service

import app.pellavia.mobile.data.base.BaseResponse
import app.pellavia.mobile.data.base.PagingResponse
import app.pellavia.mobile.data.history.model.HistoryResponse
import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface HistoryService {
    /**
     * With no arguments, this requests page 1 with 50 entries.
     */
    @GET("/api/v3/me/watch-histories")
    suspend fun getWatchHistory(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50,
    ): NetworkResponse<BaseResponse<PagingResponse<HistoryResponse>>, *>

    /**
     * Retrofit leaves null fields out of the form, so seasonId and episodeId are not sent when
     * they are null.
     */
    @FormUrlEncoded
    @POST("/api/v3/me/watch-histories")
    suspend fun addToWatchHistory(
        @Field("contentId") contentId: String,
        @Field("playlistId") playlistId: String,
        @Field("seasonId") seasonId: String?,
        @Field("episodeId") episodeId: String?,
        @Field("dubberId") dubberId: String,
        @Field("duration") duration: Long,
        @Field("stoppedAt") stoppedAt: Long,
    ): NetworkResponse<BaseResponse<HistoryResponse>, *>

    @DELETE("/api/v3/me/watch-histories/{id}")
    suspend fun deleteFromWatchHistory(
        @Path("id") historyId: String,
    ): NetworkResponse<BaseResponse<HistoryResponse>, *>

    @DELETE("/api/v3/me/watch-histories")
    suspend fun deleteAllWatchHistory(): NetworkResponse<*, *>
}
