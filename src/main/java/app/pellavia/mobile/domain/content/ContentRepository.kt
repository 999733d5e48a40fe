/*
 * Declares the contract for fetching content. Single-item lookups return a nullable result. Lists
 * come either as one suspend call or as a Flow of pages from the Paging library.
 */
package app.pellavia.mobile.domain.content

import androidx.paging.PagingData
import app.pellavia.mobile.domain.content.detail.ContentDetail
import app.pellavia.mobile.domain.content.model.ContentRequest
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.content.model.Playlist
import app.pellavia.mobile.domain.content.model.VideoListItem
import kotlinx.coroutines.flow.Flow

interface ContentRepository {

    suspend fun getContentDetailById(
        itemId: String
    ): ContentDetail?

    suspend fun getContentPlaylist(
        itemId: String
    ): Playlist?

    fun getPagedContentByFilterRequest(
        request: FilterRequest
    ): Flow<PagingData<VideoListItem>>

    /**
     * Suspends until the whole list is ready, unlike the paged variant, which emits pages as they
     * are requested.
     */
    suspend fun getVideoListItemsByContentRequest(
        request: ContentRequest
    ): List<VideoListItem>

    suspend fun getSimilarContent(
        contentId: String,
        limit: Int
    ): List<VideoListItem>

}
