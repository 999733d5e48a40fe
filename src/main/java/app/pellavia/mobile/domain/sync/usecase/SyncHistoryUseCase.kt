/*
 * Replays queued history changes through the history repository when the first auth status value
 * is true. The history queue is read once, so items added during the loop wait for the next call.
 */
package app.pellavia.mobile.domain.sync.usecase

import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import kotlinx.coroutines.flow.first

class SyncHistoryUseCase(
    private val historyRepository: HistoryRepository,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository
) {

    suspend operator fun invoke() {
        val isAuthorized = authRepository.getAuthStatus().first()
        if (!isAuthorized) return

        val syncQueue = syncRepository.getSyncQueue(SyncCategory.History)
        // Each item is marked complete by its syncId only after its send succeeds, so a failed
        // send leaves it queued without stopping the loop.
        syncQueue.forEach { syncItem ->
            historyRepository.syncHistory(syncItem).onSuccess {
                syncRepository.syncCompleteItem(syncItem.syncId, SyncCategory.History)
            }
        }
    }
}
