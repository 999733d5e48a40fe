/*
 * Contract for history: a Flow for observers, single-item updates, and syncing per queued SyncItem
 * or for the whole account, with failure returned as a Result.
 */
package app.pellavia.mobile.domain.history

import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.mobile.domain.sync.model.SyncItem
import kotlinx.coroutines.flow.Flow

interface HistoryRepository {

    fun getHistory(): Flow<List<HistoryItem>>

    suspend fun updateHistoryItem(item: HistoryItem)

    suspend fun syncHistory(syncItem: SyncItem): Result<Unit>

    suspend fun syncAccountHistory(): Result<Unit>

    suspend fun clearAll()
}
