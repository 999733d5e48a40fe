/*
 * Deletes a favorite by id locally, then queues that id with a Remove action for later syncing.
 */
package app.pellavia.mobile.domain.favorite.usecase

import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class RemoveFromFavoriteUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val syncRepository: SyncRepository
) {
    suspend operator fun invoke(itemId: String) {
        favoriteRepository.removeFromFavorite(itemId)
        // Reached only when the local removal returns normally.
        syncRepository.addFavoriteItemInQueue(itemId, SyncAction.Remove)
    }
}
