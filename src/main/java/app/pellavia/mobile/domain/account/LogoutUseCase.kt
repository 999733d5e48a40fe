/*
 * Ends a session by logging out and then wiping the stored favorites and history, in that order.
 */
package app.pellavia.mobile.domain.account

import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.history.HistoryRepository

class LogoutUseCase(
    private val authRepository: AuthRepository,
    private val favoriteRepository: FavoriteRepository,
    private val historyRepository: HistoryRepository,
) {

    /**
     * The calls run one after another, so if logout throws, neither clear runs and favorites and
     * history stay stored.
     */
    suspend operator fun invoke() {
        authRepository.logout()
        favoriteRepository.clearAll()
        historyRepository.clearAll()
    }
}
