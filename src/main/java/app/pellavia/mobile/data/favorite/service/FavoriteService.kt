/*
 * Retrofit endpoints for the current user's favorites: a paged read, adding one item, deleting one
 * item and deleting all of them. Each call suspends and returns a NetworkResponse whose second
 * type argument, left as a star, is the error body.
 */
package app.pellavia.mobile.data.favorite.service

import app.pellavia.mobile.data.base.BaseResponse
import app.pellavia.mobile.data.base.PagingResponse
import app.pellavia.mobile.data.favorite.model.FavoriteResponse

import com.haroldadmin.cnradapter.NetworkResponse

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavoriteService {
    /**
     * Calling it with no arguments requests page 1 with up to 100 items, and both values are sent
     * as query parameters.
     */
    @GET("/api/v3/me/favorites")
    suspend fun getFavorites(
        @Query("limit")
        limit: Int = 100,
        @Query("page")
        page: Int = 1
    ): NetworkResponse<
            BaseResponse<PagingResponse<FavoriteResponse>>,
            *
            >

    /**
     * The content id goes in the request as a form-encoded contentId field, not in a JSON body.
     */
    @FormUrlEncoded
    @POST("/api/v3/me/favorites")
    suspend fun addToFavorite(@Field("contentId") id: String):
            NetworkResponse<
                    BaseResponse<FavoriteResponse>,
                    *
                    >

    /**
     * Both the success type and the error type are left open, so callers can only check which kind
     * of outcome came back.
     */
    @DELETE("/api/v3/me/favorites")
    suspend fun deleteAllFavorite():
            NetworkResponse<
                    *,
                    *
                    >

    /**
     * The id fills the {id} path segment, so "7" requests /api/v3/me/favorites/7.
     */
    @DELETE("/api/v3/me/favorites/{id}")
    suspend fun deleteFavorite(
        @Path("id") id: String
    ): NetworkResponse<
            BaseResponse<FavoriteResponse>,
            *
            >
}
