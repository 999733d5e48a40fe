/*
 * Search results come from a remote content service, while search history lives in a local DAO and
 * is exposed as a flow of domain items. searchByQuery wraps one network call in a cold flow, so
 * each collection repeats the request; a successful response emits its result list mapped to
 * SearchItem. saveHistoryItem reads every stored entry before inserting, so the size cap is
 * checked against the current contents.
 */
package app.pellavia.mobile.data.search.repository

import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.data.search.db.SearchHistoryDao
import app.pellavia.mobile.data.search.mapper.mapToSearchEntity
import app.pellavia.mobile.data.search.mapper.mapToSearchModel
import app.pellavia.mobile.domain.search.SearchItem
import app.pellavia.mobile.domain.search.SearchRepository

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import timber.log.Timber

class SearchRepositoryImpl(
    private val contentService: ContentService,
    private val searchHistoryDao: SearchHistoryDao
) : SearchRepository {

    override fun flowOnSearchHistory(): Flow<List<SearchItem>> {
        // Each time the DAO flow emits, the whole entity list is mapped again into domain items.
        return searchHistoryDao.flowSearchHistory().map { entities ->
            entities.map { it.mapToSearchModel() }
        }
    }

    override fun searchByQuery(query: String): Flow<List<SearchItem>> {
        return flow {
            // A non-Success response emits nothing, so collectors see the flow complete without
            // any list, not an empty list.
            when (val response = contentService.searchContentByQuery(query)) {
                is NetworkResponse.Success -> emit(response.body.data.result)
                else -> {
                }
            }
        }.map { responses ->
            responses.map { response ->
                Timber.d(response.toString())
                response.mapToSearchModel()
            }
        }
    }

    override suspend fun saveHistoryItem(model: SearchItem) {
        val list = searchHistoryDao.getAllHistoryItems()
        // When exactly 10 items are stored and this one is new, the least recently saved is removed
        // before inserting, so the stored count stays at 10.
        if (list.size == 10 && list.none { it.id == model.id }) {
            // The list holds exactly 10 entries here, so minBy always finds the entry with the
            // smallest updatedAt.
            val entity = list.minBy { it.updatedAt }
            searchHistoryDao.deleteHistoryItems(entity)
        }
        searchHistoryDao.insertHistoryItems(model.mapToSearchEntity())
    }

    suspend fun deleteHistoryItem(model: SearchItem) {
        searchHistoryDao.deleteHistoryItems(model.mapToSearchEntity())
    }

    suspend fun deleteAllHistory() {
        searchHistoryDao.deleteAllHistory()
    }
}
