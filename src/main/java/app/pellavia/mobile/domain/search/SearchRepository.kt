/*
 * Streams query results and search history as flows, and saves single history items through a
 * suspending call.
 */
package app.pellavia.mobile.domain.search

import kotlinx.coroutines.flow.Flow

interface SearchRepository {

    fun searchByQuery(query: String): Flow<List<SearchItem>>

    fun flowOnSearchHistory(): Flow<List<SearchItem>>

    suspend fun saveHistoryItem(model: SearchItem)
}
