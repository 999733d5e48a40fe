/*
 * Declares storage for favorite items keyed by string id. Writes and lookups are suspend calls,
 * and the current list is observed as a Flow.
 */
package app.pellavia.mobile.domain.favorite

import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.sync.model.SyncItem

import kotlinx.coroutines.flow.Flow

interface FavoriteRepository {

    suspend fun addToFavorite(item: FavoriteItem)

    suspend fun removeFromFavorite(id: String)

    fun observeFavoriteList(): Flow<List<FavoriteItem>>

    suspend fun isFavorite(id: String): Boolean

    suspend fun clearAll()

    /**
     * Sync calls return Result, so callers can receive failure as a value.
     */
    suspend fun syncAccountFavorite(): Result<Unit>

    suspend fun syncFavorite(syncItem: SyncItem): Result<Unit>
}
