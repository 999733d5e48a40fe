/*
 * Room queries for the favorite and history sync queues, with each table offering the same insert,
 * delete, contentId lookup and newest-first listing.
 */
package app.pellavia.mobile.data.sync.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncDao {

    // Favorites
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoriteSyncItem(item: FavoriteSyncQueueItem)

    /**
     * Deletes by row id, so a caller holding only a syncId does not need to rebuild the entity.
     */
    @Query("DELETE FROM favorite_sync_queue WHERE id = :id")
    suspend fun deleteFavoriteSyncItemById(id: Long)

    @Delete
    suspend fun deleteFavoriteSyncItem(item: FavoriteSyncQueueItem)

    /**
     * If several rows share a contentId, there is no ORDER BY, so which one comes back is not
     * fixed; null when none match.
     */
    @Query("SELECT * FROM favorite_sync_queue WHERE contentId = :contentId LIMIT 1")
    suspend fun getFavoriteSyncItemByContentId(contentId: String): FavoriteSyncQueueItem?

    @Query("SELECT * FROM favorite_sync_queue ORDER BY createdAt DESC")
    suspend fun getFavoriteSyncQueue(): List<FavoriteSyncQueueItem>

    // History
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistorySyncItem(item: HistorySyncQueueItem)

    /**
     * Same id-based delete as the favorite queue, run against the history table.
     */
    @Query("DELETE FROM history_sync_queue WHERE id = :id")
    suspend fun deleteHistorySyncItemById(id: Long)

    @Delete
    suspend fun deleteHistorySyncItem(item: HistorySyncQueueItem)

    /**
     * Returns one unordered row among duplicates of contentId, or null when absent.
     */
    @Query("SELECT * FROM history_sync_queue WHERE contentId = :contentId LIMIT 1")
    suspend fun getHistorySyncItemByContentId(contentId: String): HistorySyncQueueItem?

    @Query("SELECT * FROM history_sync_queue ORDER BY createdAt DESC")
    suspend fun getHistorySyncQueue(): List<HistorySyncQueueItem>
}
