/*
 * Fetches the dubbers for one content item and returns them as domain objects ordered by watch
 * count, highest first. Only the first entry can be flagged as most viewed. Any response that is
 * not a success gives an empty list.
 */
package app.pellavia.mobile.data.reference.dubber.repository

import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.data.reference.dubber.mapper.mapToDubber
import app.pellavia.mobile.domain.references.dubber.Dubber
import app.pellavia.mobile.domain.references.dubber.DubberRepository
import com.haroldadmin.cnradapter.NetworkResponse

class DubberRepositoryImpl(private val contentService: ContentService) : DubberRepository {
    override suspend fun getDubbersById(itemId: String): List<Dubber> {
        return when (val networkResponse = contentService.getContentDubbersById(itemId)) {
            is NetworkResponse.Success -> {
                networkResponse.body.data
                    .sortedByDescending { it.watchCount }
                    .mapIndexed { index, dubber ->
                        dubber.mapToDubber(isMostViewed = index == 0 && dubber.watchCount > 10)
                    }
            }

            else -> emptyList()
        }
    }
}
