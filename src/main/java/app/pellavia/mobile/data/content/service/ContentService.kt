/*
 * Declares the Retrofit endpoints for content listings, search, detail, trailer, dubbers, seasons,
 * playlist, streams and collections. Every call but one returns a NetworkResponse wrapping a
 * BaseResponse, so callers branch on success, server, network and unknown errors instead of
 * catching exceptions. Null query values are left out of the URL.
 */
package app.pellavia.mobile.data.content.service

import app.pellavia.mobile.data.base.BaseResponse
import app.pellavia.mobile.data.collection.model.CollectionListResponse
import app.pellavia.mobile.data.collection.model.CollectionsResponse
import app.pellavia.mobile.data.content.model.ContentDetailResponse
import app.pellavia.mobile.data.content.model.ContentListResponse
import app.pellavia.mobile.data.content.model.PlaylistResponse
import app.pellavia.mobile.data.content.model.SeasonResponse
import app.pellavia.mobile.data.content.model.StreamsResponse
import app.pellavia.mobile.data.reference.dubber.model.DubbersResponse
import app.pellavia.mobile.data.reference.trailer.model.TrailerResponse
import app.pellavia.mobile.data.search.model.PagingSearch

import com.haroldadmin.cnradapter.NetworkResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentService {

    /**
     * Each list becomes one array-style key per element (typeIds[]=a&typeIds[]=b), and an empty
     * list adds none, so unset filters are simply absent; page and limit have no defaults.
     */
    @GET("/api/v3/contents")
    suspend fun getContentByContentRequest(
        @Query("typeIds[]") type: List<String> = emptyList(),
        @Query("genreIds[]") genre: List<String> = emptyList(),
        @Query("dubberIds[]") dubbers: List<String> = emptyList(),
        @Query("countryIds[]") countries: List<String> = emptyList(),
        @Query("dateBetween[]") dates: List<String> = emptyList(),
        @Query("ratingBetween[]") ratings: List<String> = emptyList(),
        @Query("orderBy") orderBy: String? = null,
        @Query("ratingBy") ratingBy: String? = null,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): NetworkResponse<BaseResponse<ContentListResponse>, Any>

    /**
     * Only the query text is sent; no page or limit goes with it.
     */
    @GET("/api/v3/contents/search")
    suspend fun searchContentByQuery(
        @Query("q") query: String
    ): NetworkResponse<BaseResponse<PagingSearch>, Any>

    @GET("/api/v3/contents/{id}")
    suspend fun getContentDetailById(
        @Path("id") id: String,
    ): NetworkResponse<BaseResponse<ContentDetailResponse>, Any>

    @GET("/api/v1/contents/{content_id}/trailer")
    suspend fun getContentTrailerById(
        @Path("content_id") id: String
    ): NetworkResponse<BaseResponse<TrailerResponse>, Any>

    @GET("/api/v1/contents/{content_id}/dubbers")
    suspend fun getContentDubbersById(
        @Path("content_id") id: String,
    ): NetworkResponse<BaseResponse<List<DubbersResponse>>, Any>

    /**
     * A null dubberId drops the key, so no dubber filter is applied.
     */
    @GET("/api/v1/contents/{content_id}/seasons")
    suspend fun getContentSeasonsById(
        @Path("content_id") id: String,
        @Query("dubberId") dubberId: String?,
    ): NetworkResponse<BaseResponse<List<SeasonResponse>>, Any>

    @GET("/api/v3/contents/{id}/playlist")
    suspend fun getContentPlaylistById(
        @Path("id") id: String,
    ): NetworkResponse<BaseResponse<PlaylistResponse>, Any>

    /**
     * All four identifiers are required here, while the stream-engine call below lets seasonId and
     * episodeId be null.
     */
    @GET("/api/v3/contents/{content_id}/stream")
    suspend fun getVideoStreams(
        @Path("content_id") id: String,
        @Query("playlistId") playlistId: String,
        @Query("seasonId") seasonId: String,
        @Query("episodeId") episodeId: String,
        @Query("dubberId") dubberId: String,
    ): NetworkResponse<BaseResponse<StreamsResponse>, Any>

    /**
     * Returns the raw body as a String rather than a NetworkResponse, so a non-2xx reply is thrown
     * as an exception to the caller.
     */
    @GET("/api/v3/contents/{content_id}/stream-engine")
    suspend fun getVideoStreamsEngine(
        @Path("content_id") id: String,
        @Query("playlistId") playlistId: String,
        @Query("seasonId") seasonId: String?,
        @Query("episodeId") episodeId: String?,
        @Query("dubberId") dubberId: String,
    ): String

    /**
     * Both paging values default to null, so a bare call sends neither key.
     */
    @GET("/api/v3/contents/{content_id}/similar")
    suspend fun getSimilarContent(
        @Path("content_id") id: String,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
    ): NetworkResponse<BaseResponse<ContentListResponse>, Any>

    @GET("/api/v1/collections")
    suspend fun getCollections(
        @Query("page") page: Int = 1
    ): NetworkResponse<BaseResponse<CollectionsResponse>, Any>

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path.
     */
    @GET("api/v1/collections/{collection_id}")
    suspend fun getContentByCollectionRequest(
        @Path("collection_id") collectionId: String,
        @Query("page") page: Int = 1
    ): NetworkResponse<BaseResponse<CollectionListResponse>, Any>
}
