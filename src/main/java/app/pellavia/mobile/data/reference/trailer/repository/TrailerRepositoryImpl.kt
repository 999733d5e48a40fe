/*
 * Fetches a content item's trailer from the content service and maps a successful body into a
 * TrailerDTO.
 */
package app.pellavia.mobile.data.reference.trailer.repository

import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.data.reference.trailer.mapper.mapToTrailerDTO
import app.pellavia.mobile.domain.references.trailer.TrailerDTO
import app.pellavia.mobile.domain.references.trailer.TrailerRepository

import com.haroldadmin.cnradapter.NetworkResponse

class TrailerRepositoryImpl(
    private val contentService: ContentService,
) : TrailerRepository {

    /**
     * Returns null when the content has no trailer or the call fails.
     */
    override suspend fun getTrailerByContentId(contentId: String): TrailerDTO? {
        // Binding the response in the when lets the Success branch read its body, and every other
        // NetworkResponse variant falls through to else.
        return when (val response = contentService.getContentTrailerById(contentId)) {
            is NetworkResponse.Success -> response.body.data.mapToTrailerDTO()
            else -> null
        }
    }
}
