/*
 * Keeps watch history in a local database and reconciles it with an account history fetched over
 * the network. Reads stream from the DAO and hide soft-deleted rows. Local deletes only set
 * isDeleted, so the row and its serverId survive for a later sync. syncAccountHistory pulls every
 * remote page and flags local rows the server no longer has. syncHistory pushes one queued
 * SyncItem and records the outcome on the row. A Remove reaches the server only when the row
 * carries a serverId, which a successful Append stores.
 */
package app.pellavia.mobile.data.history.repository

import app.pellavia.mobile.data.base.PagingResponse
import app.pellavia.mobile.data.history.db.HistoryDao
import app.pellavia.mobile.data.history.db.HistoryEntity
import app.pellavia.mobile.data.history.mapper.mapToEntity
import app.pellavia.mobile.data.history.mapper.mapToHistoryEntity
import app.pellavia.mobile.data.history.mapper.mapToHistoryItemModel
import app.pellavia.mobile.data.history.model.HistoryResponse
import app.pellavia.mobile.data.history.service.HistoryService
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.model.SyncItem

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

import timber.log.Timber

class HistoryRepositoryImpl(
    private val historyDao: HistoryDao,
    private val historyService: HistoryService
) : HistoryRepository {

    /**
     * Soft-deleted rows are dropped before mapping. The leading empty list gives collectors a
     * value before the first query returns. distinctUntilChanged then drops a second empty list
     * from an empty table. flowOn runs the DAO and mapping work on the IO dispatcher.
     */
    override fun getHistory(): Flow<List<HistoryItem>> = historyDao.flowOnHistoryList()
        .map { it.filter { item -> !item.isDeleted }.map { item -> item.mapToHistoryItemModel() } }
        .onStart { emit(emptyList()) }
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)

    suspend fun getHistoryItemById(id: String): HistoryItem? {
        // Takes the first matching row, or returns null when the query finds none.
        return historyDao.getHistoryItemById(id).firstOrNull()?.mapToHistoryItemModel()
    }

    /**
     * The row keeps its account history id and first date, so a later Remove sync still reaches
     * the account.
     */
    override suspend fun updateHistoryItem(item: HistoryItem) {
        val current = historyDao.findHistoryItemById(item.id)
        historyDao.insertHistoryItem(item.mapToEntity().let {
            // When no row exists yet, serverId is null and createdAt keeps the value from the
            // mapped item.
            it.copy(serverId = current?.serverId, createdAt = current?.createdAt ?: it.createdAt)
        })
    }

    suspend fun deleteHistoryItemById(id: String) {
        // An unknown id is ignored silently.
        val current = historyDao.findHistoryItemById(id) ?: return
        historyDao.updateHistoryItem(
            current.copy(
                isDeleted = true,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    override suspend fun clearAll() {
        historyDao.deleteAll()
    }

    override suspend fun syncAccountHistory(): Result<Unit> {
        val response = mutableListOf<HistoryResponse>()
        // Pages start at 1. After page 100 is fetched, currentPage becomes 101 and the loop stops,
        // so at most 100 × 50 = 5000 items are read.
        var currentPage = 1
        while (true) {
            // Any failed page ends the sync before local writes, so a partial download never flags
            // rows as deleted.
            val result = loadAccountHistoryList(currentPage, limit = 50).getOrElse {
                return Result.failure(it)
            }
            response.addAll(result.result)
            currentPage++
            if (!result.paging.hasNextPage || currentPage > 100) break
        }
        val localItems = response.map { it.mapToHistoryEntity() }
        localItems.forEach {
            historyDao.insertOrUpdate(it)
        }

        val allCachedItems = historyDao.getAllHistory()
        // Cached ids missing from the download are treated as removed remotely. For example,
        // cached {a, b, c} minus remote {a, c} gives {b}. Unlike deleteHistoryItemById, this
        // leaves updatedAt unchanged.
        val diffIds = (allCachedItems.map { it.id }.toSet() - localItems.map { it.id }.toSet())

        Timber.d("DIFF ids: $diffIds")
        diffIds.forEach { id ->
            val item = historyDao.findHistoryItemById(id) ?: return@forEach
            historyDao.updateHistoryItem(item.copy(isDeleted = true))
        }

        return Result.success(Unit)
    }

    private suspend fun loadAccountHistoryList(
        page: Int,
        limit: Int
    ): Result<PagingResponse<HistoryResponse>> {
        val response = historyService.getWatchHistory(page, limit)

        // A server error, a network error or any other non-success all become one generic failure.
        return when (response) {
            is NetworkResponse.Success -> {
                Result.success(response.body.data)
            }

            else -> Result.failure(Exception("Sync with account history failed!"))
        }
    }

    /**
     * An Append or Remove whose row is no longer stored locally is reported as success with no
     * network call.
     */
    override suspend fun syncHistory(syncItem: SyncItem): Result<Unit> = when (syncItem.action) {

        SyncAction.Append -> {
            val historyItem =
                historyDao.findHistoryItemById(syncItem.contentId) ?: return Result.success(Unit)
            addToAccountHistory(historyItem)
        }

        SyncAction.Clear -> {
            deleteRemoteWatchHistory()
        }

        SyncAction.Remove -> {
            val historyItem =
                historyDao.findHistoryItemById(syncItem.contentId) ?: return Result.success(Unit)
            removeFromAccountHistory(historyItem)
        }
    }

    private suspend fun addToAccountHistory(item: HistoryEntity): Result<Unit> {
        val response = historyService.addToWatchHistory(
            contentId = item.id,
            playlistId = item.playlistId,
            seasonId = item.season,
            episodeId = item.episode,
            dubberId = item.dubber,
            duration = item.duration,
            stoppedAt = item.currentPosition,
        )

        // On success, the server's id is saved as serverId and the row is marked not deleted.
        when (response) {
            is NetworkResponse.Success -> {
                historyDao.updateHistoryItem(
                    item.copy(
                        serverId = response.body.data.id.toString(),
                        isDeleted = false,
                        updatedAt = System.currentTimeMillis()
                    )
                )
            }

            is NetworkResponse.ServerError -> {
                // Codes 500–600, 403 and 404 fail. Any other code, for example 400 or 409, counts
                // as success and leaves the row unchanged.
                when (response.code) {
                    in 500..600 -> return Result.failure(Exception("Server offline"))
                    403 -> return Result.failure(Exception("Need auth"))
                    404 -> return Result.failure(Exception("Not found content"))
                    else -> return Result.success(Unit)
                }
            }

            else -> return Result.failure(Exception())
        }

        return Result.success(Unit)
    }

    private suspend fun removeFromAccountHistory(item: HistoryEntity): Result<Unit> {
        // A row never added to the account has nothing to delete remotely, so success is returned
        // without a request.
        if (item.serverId == null) return Result.success(Unit)

        val response = historyService.deleteFromWatchHistory(historyId = item.serverId)
        when (response) {
            is NetworkResponse.Success -> {
                // Clearing serverId means a repeated Remove for this row returns early without
                // another request.
                historyDao.updateHistoryItem(
                    item.copy(
                        serverId = null,
                        isDeleted = true,
                        updatedAt = System.currentTimeMillis()
                    )
                )
            }

            is NetworkResponse.ServerError -> {
                // Uses the same code mapping as addToAccountHistory, so a 409 here also counts as
                // success without marking the row deleted.
                when (response.code) {
                    in 500..600 -> return Result.failure(Exception("Server offline"))
                    403 -> return Result.failure(Exception("Need auth"))
                    404 -> return Result.failure(Exception("Not found content"))
                    else -> return Result.success(Unit)
                }
            }

            else -> return Result.failure(Exception())
        }

        return Result.success(Unit)
    }

    private suspend fun deleteRemoteWatchHistory(): Result<Unit> {
        // The server is cleared first. The local table is wiped only on Success, so a failed call
        // keeps the local rows.
        val result = historyService.deleteAllWatchHistory()

        when (result) {
            is NetworkResponse.Success -> {
                // clearAll removes the rows outright rather than soft-deleting them, so no later
                // Remove sync can find them.
                clearAll()
            }

            is NetworkResponse.ServerError -> {
                when (result.code) {
                    in 500..600 -> return Result.failure(Exception("Server offline"))
                    403 -> return Result.failure(Exception("Need auth"))
                    // For other codes, success is returned but the local rows remain.
                    404 -> return Result.failure(Exception("Not found content"))
                    else -> return Result.success(Unit)
                }
            }

            else -> return Result.failure(Exception())
        }

        return Result.success(Unit)
    }
}
