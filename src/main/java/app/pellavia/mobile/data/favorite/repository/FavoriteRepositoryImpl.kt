/*
 * Keeps favorites in a local database and reconciles them with the account's favorites on a
 * server. Reads hide rows flagged as deleted, and a local removal only sets that flag, so the row
 * and its server id stay available for a later sync. syncAccountFavorite pulls every account page,
 * upserts the rows, then flags local rows the account lacks. syncFavorite pushes one queued action
 * (Append, Remove or Clear) to the server and writes the outcome back to the row. Network results
 * become Result values, and server error codes outside 403, 404 and 500..600 count as success.
 */
package app.pellavia.mobile.data.favorite.repository

import app.pellavia.mobile.data.base.PagingResponse
import app.pellavia.mobile.data.favorite.db.FavoriteDao
import app.pellavia.mobile.data.favorite.db.FavoriteEntity
import app.pellavia.mobile.data.favorite.mapper.mapToFavoriteDTO
import app.pellavia.mobile.data.favorite.mapper.mapToFavoriteEntity
import app.pellavia.mobile.data.favorite.model.FavoriteResponse
import app.pellavia.mobile.data.favorite.service.FavoriteService
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.model.SyncItem

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class FavoriteRepositoryImpl(
    private val favoriteDao: FavoriteDao,
    private val favoriteService: FavoriteService,
) : FavoriteRepository {

    /**
     * The empty list emitted first gives collectors a value before the first query returns.
     * distinctUntilChanged drops a table change when the visible, non-deleted list stays the same.
     */
    override fun observeFavoriteList(): Flow<List<FavoriteItem>> =
        favoriteDao.flowOnAllFavorite()
            .map { repoResults ->
                repoResults
                    .filter { !it.isDeleted }
                    .map(FavoriteEntity::mapToFavoriteDTO)
            }
            .onStart { emit(emptyList()) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    /**
     * Sorts newest updatedAt first, then drops flagged rows; for example, updatedAt 5, 9 (deleted)
     * and 7 come back as 7, 5.
     */
    suspend fun getFavoriteList(): List<FavoriteItem> {
        val localFavorite = favoriteDao
            .getAllFavorite()
            .sortedByDescending { it.updatedAt }
        return localFavorite
            .filter { !it.isDeleted }
            .map(FavoriteEntity::mapToFavoriteDTO)
    }

    override suspend fun addToFavorite(item: FavoriteItem) {
        // A row added again keeps its account favorite id, so a later Remove sync still reaches it.
        val current = favoriteDao.findFavoriteItemById(item.id)
        favoriteDao.insertOrUpdate(item.mapToFavoriteEntity().copy(serverId = current?.serverId))
    }

    /**
     * Soft delete: the row stays, with a fresh updatedAt, so a Remove sync can still find it. An
     * unknown id does nothing.
     */
    override suspend fun removeFromFavorite(id: String) {
        favoriteDao.findFavoriteItemById(id)?.let { item ->
            favoriteDao.updateFavoriteItem(
                item.copy(
                    isDeleted = true,
                    updatedAt = System.currentTimeMillis(),
                )
            )
        }
    }

    /**
     * Rows are removed outright, serverIds included, so a later Append or Remove sync for them
     * finds nothing and succeeds without a call.
     */
    override suspend fun clearAll() {
        favoriteDao.deleteAll()
    }

    /**
     * A missing row and a row flagged as deleted both count as not a favorite.
     */
    override suspend fun isFavorite(id: String): Boolean {
        val favoriteEntity = favoriteDao.findFavoriteItemById(id)
        return favoriteEntity != null && !favoriteEntity.isDeleted
    }

    override suspend fun syncAccountFavorite(): Result<Unit> {
        val items = mutableListOf<FavoriteResponse>()
        var currentPage = 1

        // Loads at most 100 pages of the account favorites
        while (currentPage < 101) {
            // With 50 items per page and at most 100 pages, the loop fetches at most 5000
            // favorites.
            val response = loadAccountFavoriteList(
                page = currentPage,
                limit = 50,
            ).getOrElse {
                // The failure of any page returns at once, before any row is written, so a partial
                // download never changes the table.
                return Result.failure(it)
            }

            items += response.result

            if (!response.paging.hasNextPage) {
                break
            }

            currentPage++
        }

        // Remote rows are written before the difference is taken, so the id set read next already
        // contains them.
        val remoteItems: List<FavoriteEntity> = items.map { it.mapToFavoriteEntity() }
        remoteItems.forEach {
            favoriteDao.insertOrUpdate(it)
        }

        // Local favorites missing from the account are marked as deleted
        favoriteDao
            .getAllFavorite()
            .map { it.id }
            .toSet()
            .minus(remoteItems.map { it.id }.toSet())
            .forEach {
                // Each row is read again so that only isDeleted changes and updatedAt and serverId
                // are kept. For example, local ids {a, b, c} and remote ids {a, c} flag only b.
                favoriteDao.findFavoriteItemById(it)
                    ?.let { favoriteItem ->
                        favoriteDao.updateFavoriteItem(favoriteItem.copy(isDeleted = true))
                    }
            }

        return Result.success(Unit)
    }

    /**
     * Any response other than Success, network errors included, becomes the same generic failure.
     * On success the paging body is taken from data.
     */
    private suspend fun loadAccountFavoriteList(
        page: Int,
        limit: Int,
    ): Result<PagingResponse<FavoriteResponse>> {
        val response = favoriteService.getFavorites(
            limit = limit,
            page = page,
        )
        return if (response is NetworkResponse.Success) {
            Result.success(response.body.data)
        } else {
            Result.failure(Exception("Sync with account favorites failed!"))
        }
    }

    override suspend fun syncFavorite(
        syncItem: SyncItem
    ): Result<Unit> {
        return when (syncItem.action) {
            SyncAction.Append -> {
                // Append and Remove succeed without a call when the row no longer exists locally,
                // for example after clearAll.
                val favoriteItem = favoriteDao.findFavoriteItemById(syncItem.contentId)
                    ?: return Result.success(Unit)

                addToAccountFavorite(favoriteItem)
            }

            SyncAction.Clear -> deleteRemoteFavorites()
            SyncAction.Remove -> {
                val favoriteItem = favoriteDao.findFavoriteItemById(syncItem.contentId)
                    ?: return Result.success(Unit)

                removeFromAccountFavorite(favoriteItem)
            }
        }
    }

    private suspend fun addToAccountFavorite(
        favoriteEntity: FavoriteEntity,
    ): Result<Unit> {
        return when (val response = favoriteService.addToFavorite(favoriteEntity.id)) {
            is NetworkResponse.Success -> {
                // Stores the server's favorite id, which removeFromAccountFavorite later needs,
                // and clears the deleted flag.
                favoriteDao.updateFavoriteItem(
                    favoriteEntity.copy(
                        serverId = response.body.data.id.toString(),
                        updatedAt = System.currentTimeMillis(),
                        isDeleted = false,
                    )
                )
                Result.success(Unit)
            }

            is NetworkResponse.ServerError -> when (response.code) {
                in 500..600 -> Result.failure(Exception("Server offline"))
                // Codes 500..600, 403 and 404 fail. Any other server code, such as 400, returns
                // success.
                403 -> Result.failure(Exception("Need auth"))
                404 -> Result.failure(Exception("Not found content"))
                else -> Result.success(Unit)
            }

            else -> Result.failure(Exception())
        }
    }

    private suspend fun removeFromAccountFavorite(
        favoriteEntity: FavoriteEntity,
    ): Result<Unit> {
        // A row without a serverId was never stored on the account, so this returns success
        // without a request.
        val favoriteId = favoriteEntity.serverId ?: return Result.success(Unit)
        return when (val response = favoriteService.deleteFavorite(favoriteId)) {
            is NetworkResponse.Success -> {
                // serverId is cleared, so repeating this Remove takes the early return above.
                favoriteDao.updateFavoriteItem(
                    favoriteEntity.copy(
                        serverId = null,
                        isDeleted = true,
                        updatedAt = System.currentTimeMillis(),
                    )
                )
                Result.success(Unit)
            }

            is NetworkResponse.ServerError -> when (response.code) {
                in 500..600 -> Result.failure(Exception("Server offline"))
                403 -> Result.failure(Exception("Need auth"))
                404 -> Result.failure(Exception("Not found content"))
                else -> Result.success(Unit)
            }

            else -> Result.failure(Exception())
        }
    }

    private suspend fun deleteRemoteFavorites(): Result<Unit> {
        return when (val response = favoriteService.deleteAllFavorite()) {
            is NetworkResponse.Success -> {
                // The local table is emptied only after the server confirms. On failure the local
                // rows stay.
                clearAll()
                Result.success(Unit)
            }

            is NetworkResponse.ServerError -> when (response.code) {
                in 500..600 -> Result.failure(Exception("Server offline"))
                403 -> Result.failure(Exception("Need auth"))
                404 -> Result.failure(Exception("Not found content"))
                else -> Result.success(Unit)
            }

            else -> Result.failure(Exception())
        }
    }

}
