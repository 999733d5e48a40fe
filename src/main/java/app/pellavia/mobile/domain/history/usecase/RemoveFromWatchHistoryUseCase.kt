/*
 * Declares a use case that keeps the history and sync repositories given at construction as
 * private fields.
 */
package app.pellavia.mobile.domain.history.usecase

import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class RemoveFromWatchHistoryUseCase(
    private val historyRepository: HistoryRepository,
    private val syncRepository: SyncRepository
) {
}
