/*
 * Declares Retrofit endpoints for the genre, country and dubber references, each a GET that takes
 * a limit query parameter. Results arrive wrapped in NetworkResponse, whose success case carries
 * BaseResponse<ReferenceResponse> and whose error body is left untyped as Any.
 */
package app.pellavia.mobile.data.reference.service

import app.pellavia.mobile.data.base.BaseResponse
import app.pellavia.mobile.data.reference.filter.ReferenceResponse

import com.haroldadmin.cnradapter.NetworkResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface ReferenceService {

    @GET("/api/v3/reference/genres")
    suspend fun getGenreReference(
        @Query("limit") limit: Int,
    ): NetworkResponse<BaseResponse<ReferenceResponse>, Any>

    @GET("/api/v3/reference/countries")
    suspend fun getCountryReference(
        @Query("limit") limit: Int,
    ): NetworkResponse<BaseResponse<ReferenceResponse>, Any>

    @GET("/api/v3/reference/dubbers")
    suspend fun getDubberReference(
        @Query("limit") limit: Int,
    ): NetworkResponse<BaseResponse<ReferenceResponse>, Any>
}
