/*
 * Holds the favorite, sync and auth repositories as constructor dependencies; no operation on them
 * is defined here.
 */
package app.pellavia.mobile.domain.favorite.usecase

import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class ClearFavoritesUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository
) {
}
