/*
 * Wraps a single content repository query in a cold flow: each collection builds a page-one
 * request with type "2", no genre and the fresh ordering code, then emits the returned list once.
 */
package app.pellavia.mobile.domain.home

import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.content.model.ContentRequest
import app.pellavia.mobile.domain.content.model.OrderBy
import app.pellavia.mobile.domain.content.model.VideoListItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * UseCase для получения первой страницы свежих элементов категории сериалов
 */
class GetSerialUseCase(
    private val contentRepository: ContentRepository,
) {
    /**
     * Nothing is fetched until the flow is collected, and any failure from the repository reaches
     * the collector.
     */
    operator fun invoke(): Flow<List<VideoListItem>> = flow {
        val result = contentRepository.getVideoListItemsByContentRequest(
            ContentRequest(
                type = "2",
                genre = null,
                filter = OrderBy.Fresh().code,
                page = 1
            )
        )
        emit(result)
    }
}
