/*
 * Records a watched item locally, then queues its id with the Append sync action for later
 * syncing.
 */
package app.pellavia.mobile.domain.history.usecase

import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class AddToWatchHistoryUseCase(
    private val historyRepository: HistoryRepository,
    private val syncRepository: SyncRepository
) {
    suspend operator fun invoke(item: HistoryItem) {
        // Runs first, so if the local update throws, nothing is added to the sync queue.
        historyRepository.updateHistoryItem(item)
        syncRepository.addHistoryItemInQueue(item.id, SyncAction.Append)
    }
}
