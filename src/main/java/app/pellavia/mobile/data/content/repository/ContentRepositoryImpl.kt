/*
 * Fetches content from ContentService and turns each NetworkResponse into domain models, so
 * callers see either data or a plain fallback and never the response wrapper. The one-shot calls
 * map a successful body through the content mappers. Failures become null for single items, and an
 * empty list for lists and for the seasons flow. The paged calls build a Pager over
 * ContentPagingSource with 36-item pages and no placeholders, then map every loaded item to
 * VideoListItem. The only shared state is the injected service, so the methods can be called in
 * any order.
 */
package app.pellavia.mobile.data.content.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map

import app.pellavia.mobile.data.content.mapper.mapToContentDetailDTO
import app.pellavia.mobile.data.content.mapper.mapToPlaylistDto
import app.pellavia.mobile.data.content.mapper.mapToSeason
import app.pellavia.mobile.data.content.mapper.mapToVideoListItem
import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.content.detail.ContentDetail
import app.pellavia.mobile.domain.content.model.ContentRequest
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.content.model.OrderBy
import app.pellavia.mobile.domain.content.model.Playlist
import app.pellavia.mobile.domain.content.model.Season
import app.pellavia.mobile.domain.content.model.VideoListItem

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Holds no cache or mutable state of its own; every result comes from a fresh service call.
 */
class ContentRepositoryImpl(
    private val contentService: ContentService,
) : ContentRepository {

    /**
     * Network, server and unknown errors all collapse to null, so a caller cannot tell a failed
     * request from any other failure.
     */
    override suspend fun getContentDetailById(itemId: String): ContentDetail? {
        val response = contentService.getContentDetailById(itemId)
        return when (response) {
            is NetworkResponse.NetworkError -> null
            is NetworkResponse.ServerError -> null
            is NetworkResponse.Success -> response.body.data.mapToContentDetailDTO()
            is NetworkResponse.UnknownError -> null
        }
    }

    /**
     * Uses the same failure handling as getContentDetailById: any response other than Success
     * yields null.
     */
    override suspend fun getContentPlaylist(itemId: String): Playlist? {
        val response = contentService.getContentPlaylistById(itemId)
        return when (response) {
            is NetworkResponse.NetworkError -> null
            is NetworkResponse.ServerError -> null
            is NetworkResponse.Success -> response.body.data.mapToPlaylistDto()
            is NetworkResponse.UnknownError -> null
        }
    }

    /**
     * Starts from an empty list and fills it only on Success, so a failed call and a call with no
     * similar items both return an empty list; a success carrying three entries returns three
     * mapped items.
     */
    override suspend fun getSimilarContent(contentId: String, limit: Int): List<VideoListItem> {
        val result = mutableListOf<VideoListItem>()
        val response = contentService.getSimilarContent(id = contentId, limit = limit)

        if (response is NetworkResponse.Success) {
            val content = response.body.data

            val videoEntity = content.list.map { data -> data.mapToVideoListItem() }
            result.addAll(videoEntity)
        }

        return result
    }

    /**
     * Only type, page and filter are taken from the request; genre is always sent as an empty list
     * and limit is fixed at 15, so request.genre has no effect here.
     */
    override suspend fun getVideoListItemsByContentRequest(request: ContentRequest): List<VideoListItem> {
        val result = mutableListOf<VideoListItem>()
        val response =
            contentService.getContentByContentRequest(
                type = listOf(request.type),
                genre = emptyList(),
                page = request.page,
                orderBy = request.filter,
                limit = 15
            )

        if (response is NetworkResponse.Success) {
            val content = response.body.data

            val videoEntity = content.list.map { data -> data.mapToVideoListItem() }
            result.addAll(videoEntity)
        }

        return result
    }

    /**
     * Builds a cold flow, so the service call runs again on each collection and emits exactly one
     * list; dubberId is passed through unchanged, including null.
     */
    fun fetchSeasons(contentId: String, dubberId: String?): Flow<List<Season>> = flow {
        val list = when (val response = contentService.getContentSeasonsById(contentId, dubberId)) {
            is NetworkResponse.NetworkError -> emptyList()
            is NetworkResponse.ServerError -> emptyList()
            is NetworkResponse.Success -> response.body.data.map { it.mapToSeason() }
            is NetworkResponse.UnknownError -> emptyList()
        }

        emit(list)
    }

    /**
     * Converts the ContentRequest into a FilterRequest: the single type becomes a one-element
     * list, and a non-null genre such as "x" becomes listOf("x") or else an empty list. The
     * factory builds a new paging source on each call, because Paging cannot reuse a source after
     * invalidation.
     */
    fun getPagedContentByContentRequest(request: ContentRequest): Flow<PagingData<VideoListItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = 36,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                ContentPagingSource(
                    service = contentService,
                    request = FilterRequest(
                        contentTypes = listOf(request.type),
                        genres = if (request.genre != null) listOf(request.genre!!) else emptyList(),
                        orderBy = OrderBy.fromCode(request.filter),
                        page = request.page
                    )
                )
            }
        )
            .flow
            .map { pagingData -> pagingData.map { item -> item.mapToVideoListItem() } }
    }

    /**
     * Hands the FilterRequest straight to the paging source with the same 36-item config; the
     * trailing map converts items page by page as they load.
     */
    override fun getPagedContentByFilterRequest(request: FilterRequest): Flow<PagingData<VideoListItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = 36,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                ContentPagingSource(
                    service = contentService,
                    request = request
                )
            }
        )
            .flow
            .map { pagingData -> pagingData.map { item -> item.mapToVideoListItem() } }
    }

    fun getPagedSimilarContentByContentId(
        contentId: String,
        limit: Int,
    ): Flow<PagingData<VideoListItem>> {
        TODO("Not yet implemented")
    }

}
