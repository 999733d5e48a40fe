/*
 * Declares a use case that keeps the history, sync and auth repositories it is constructed with as
 * private fields.
 */
package app.pellavia.mobile.domain.history.usecase

import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class ClearWatchHistoryUseCase(
    private val historyRepository: HistoryRepository,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository,
) {
}
