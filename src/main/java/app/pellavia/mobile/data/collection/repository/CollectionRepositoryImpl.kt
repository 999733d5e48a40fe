/*
 * Loads collections through ContentService and maps them to domain CollectionDTO values for the
 * CollectionRepository interface. The result is a cold Flow, so each collection of it calls the
 * service again.
 */
package app.pellavia.mobile.data.collection.repository

import app.pellavia.mobile.data.collection.mapper.mapToCollection
import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.domain.collection.CollectionRepository
import app.pellavia.mobile.domain.collection.model.CollectionDTO

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CollectionRepositoryImpl(
    private val contentService: ContentService,
) : CollectionRepository {

    /**
     * Emits the first page of collections once; any failed call emits an empty list.
     */
    override fun getCollection(): Flow<List<CollectionDTO>> = flow {
        // The body's data.result list is mapped item by item with mapToCollection; the pagination
        // field is not read.
        when (val response = contentService.getCollections(page = 1)) {
            is NetworkResponse.Success -> emit(response.body.data.result.map { it.mapToCollection() })
            else -> emit(emptyList())
        }
    }
}
