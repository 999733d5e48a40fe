/*
 * Runs account-level favorite sync, then history sync, for an authorized user, and skips both when
 * the first auth status value is false.
 */
package app.pellavia.mobile.domain.sync.usecase

import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.history.HistoryRepository
import kotlinx.coroutines.flow.first

class SyncLocalAccountUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val historyRepository: HistoryRepository,
    private val authRepository: AuthRepository
) {

    suspend operator fun invoke() {
        val isAuthorized = authRepository.getAuthStatus().first()
        if (!isAuthorized) return

        // These suspend calls run in sequence, so history sync starts only after favorite sync
        // returns.
        favoriteRepository.syncAccountFavorite()
        historyRepository.syncAccountHistory()
    }
}
