/*
 * Saves a favorite item locally, then queues its id with an Append action for later syncing.
 */
package app.pellavia.mobile.domain.favorite.usecase

import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class AddToFavoriteUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val syncRepository: SyncRepository
) {
    suspend operator fun invoke(item: FavoriteItem) {
        favoriteRepository.addToFavorite(item)
        // Runs only after the local add returns, so an add that throws leaves nothing queued.
        syncRepository.addFavoriteItemInQueue(item.id, SyncAction.Append)
    }
}
