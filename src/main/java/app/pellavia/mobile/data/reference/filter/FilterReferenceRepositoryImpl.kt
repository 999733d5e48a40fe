/*
 * Fetches the genre, country and dubber reference lists through ReferenceService and turns each
 * entry into a FilterItem of name and id string. Each method awaits one request and takes the
 * result list only from a NetworkResponse.Success before mapping it. Any other response yields an
 * empty list, so an error and an empty reference look the same to callers.
 */
package app.pellavia.mobile.data.reference.filter

import app.pellavia.mobile.data.reference.service.ReferenceService
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.repository.FilterReferenceRepository

import com.haroldadmin.cnradapter.NetworkResponse

class FilterReferenceRepositoryImpl(
    private val referenceService: ReferenceService,
) : FilterReferenceRepository {
    override suspend fun getGenreReference(): List<FilterItem> {
        // The limit is sent as a query parameter: 100 for genres and countries, 50 for dubbers.
        return referenceService.getGenreReference(limit = 100)
            .let {
                when (it) {
                    is NetworkResponse.Success -> it.body.data.result
                    else -> listOf()
                }
            }
            .map { FilterItem(it.name, it.id.toString()) }
    }

    override suspend fun getCountryReference(): List<FilterItem> {
        return referenceService.getCountryReference(limit = 100)
            .let {
                when (it) {
                    is NetworkResponse.Success -> it.body.data.result
                    else -> listOf()
                }
            }
            .map { FilterItem(it.name, it.id.toString()) }
    }

    override suspend fun getDubberReference(): List<FilterItem> {
        return referenceService.getDubberReference(limit = 50)
            .let {
                when (it) {
                    is NetworkResponse.Success -> it.body.data.result
                    else -> listOf()
                }
            }
            .map { FilterItem(it.name, it.id.toString()) }
    }
}
