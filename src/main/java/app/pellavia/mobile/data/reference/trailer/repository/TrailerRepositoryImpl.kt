package app.pellavia.mobile.data.reference.trailer.repository

import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.domain.references.trailer.TrailerDTO
import app.pellavia.mobile.domain.references.trailer.TrailerRepository

class TrailerRepositoryImpl(
    private val contentService: ContentService,
) : TrailerRepository {

    /**
     * Returns null for every content id, and contentService is never called.
     */
    override suspend fun getTrailerByContentId(contentId: String): TrailerDTO? {
        return null
    }
}
