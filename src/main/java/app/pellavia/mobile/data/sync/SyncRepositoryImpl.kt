/*
 * Keeps two local queues of pending sync actions in the database behind SyncDao, one for favorites
 * and one for history. Adding an entry first deletes the queued entry found for the same content
 * id, so a newer action replaces the older one. Callers read a category's queue as domain
 * SyncItems, then remove each entry by its row id once it has been synced.
 */
package app.pellavia.mobile.data.sync

import app.pellavia.mobile.data.sync.db.FavoriteSyncQueueItem
import app.pellavia.mobile.data.sync.db.HistorySyncQueueItem
import app.pellavia.mobile.data.sync.db.SyncDao
import app.pellavia.mobile.data.sync.mapper.mapToSyncItem
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.model.SyncItem
import app.pellavia.mobile.domain.sync.repository.SyncRepository

class SyncRepositoryImpl(
    private val syncDao: SyncDao,
) : SyncRepository {

    override suspend fun addFavoriteItemInQueue(contentId: String, action: SyncAction) {
        // Placeholder ids are queued without replacing an earlier entry
        if (contentId != "NoContentId") {
            // Delete before insert, so the lookup cannot return the new entry and a content id is
            // not left with two queued actions.
            syncDao.getFavoriteSyncItemByContentId(contentId)?.also { syncItem ->
                syncDao.deleteFavoriteSyncItem(
                    item = syncItem,
                )
            }
        }

        // createdAt is wall-clock time at enqueue, so a replaced action takes the new time.
        val queueItem = FavoriteSyncQueueItem(
            contentId = contentId,
            action = action.action,
            createdAt = System.currentTimeMillis(),
        )

        syncDao.insertFavoriteSyncItem(
            item = queueItem,
        )
    }

    override suspend fun addHistoryItemInQueue(contentId: String, action: SyncAction) {
        // Placeholder ids are queued without replacing an earlier entry
        if (contentId != "NoContentId") {
            syncDao.getHistorySyncItemByContentId(contentId)?.also { syncItem ->
                syncDao.deleteHistorySyncItem(syncItem)
            }
        }

        val queueItem = HistorySyncQueueItem(
            contentId = contentId,
            action = action.action,
            createdAt = System.currentTimeMillis(),
        )

        syncDao.insertHistorySyncItem(
            item = queueItem,
        )
    }

    /**
     * The id is the queue row's id, not the content id, so it removes only that one entry.
     */
    override suspend fun syncCompleteItem(id: Long, category: SyncCategory) {
        when (category) {
            SyncCategory.Favorite -> {
                syncDao.deleteFavoriteSyncItemById(
                    id = id,
                )
            }

            SyncCategory.History -> {
                syncDao.deleteHistorySyncItemById(
                    id = id,
                )
            }
        }
    }

    /**
     * Favorite and history rows are mapped into the same SyncItem type.
     */
    override suspend fun getSyncQueue(category: SyncCategory): List<SyncItem> {
        return when (category) {
            SyncCategory.Favorite -> syncDao.getFavoriteSyncQueue().map { it.mapToSyncItem() }
            SyncCategory.History -> syncDao.getHistorySyncQueue().map { it.mapToSyncItem() }
        }
    }
}
