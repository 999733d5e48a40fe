/*
 * Pushes queued favorite changes to the favorite repository, but only for an authorized user. It
 * takes the first auth status value, loads the favorite queue, and sends items one at a time in
 * list order.
 */
package app.pellavia.mobile.domain.sync.usecase

import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import kotlinx.coroutines.flow.first

class SyncFavoritesUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository
) {

    suspend operator fun invoke() {
        val isAuthorized = authRepository.getAuthStatus().first()
        if (!isAuthorized) return

        val syncQueue = syncRepository.getSyncQueue(SyncCategory.Favorite)
        // Only a successful send clears an item from the queue; a failed one stays queued for a
        // later run and the loop moves on.
        syncQueue.forEach { syncItem ->
            favoriteRepository.syncFavorite(syncItem).onSuccess {
                syncRepository.syncCompleteItem(syncItem.syncId, SyncCategory.Favorite)
            }
        }
    }
}
