/*
 * Room data access for the history table: one-shot or observable reads, lookups by id, insert,
 * update and deletes. insertOrUpdate builds on the lookup and writes a single entry.
 */
package app.pellavia.mobile.data.history.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryDao {
    @Query("SELECT * FROM history")
    suspend fun getAllHistory(): List<HistoryEntity>

    /**
     * Room runs the query again and emits a new list each time the history table changes.
     */
    @Query("SELECT * FROM history")
    fun flowOnHistoryList(): Flow<List<HistoryEntity>>

    /**
     * Because id is the primary key, this list holds at most one row, and it is empty when nothing
     * matches.
     */
    @Query("SELECT * FROM history WHERE id = :id")
    suspend fun getHistoryItemById(id: String): List<HistoryEntity>

    @Query("SELECT * FROM history WHERE id = :id")
    suspend fun findHistoryItemById(id: String): HistoryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistoryItem(item: HistoryEntity)

    @Update
    suspend fun updateHistoryItem(item: HistoryEntity)

    @Query("DELETE FROM history WHERE id = :id")
    suspend fun deleteHistoryItem(id: String)

    @Query("DELETE FROM history")
    suspend fun deleteAll()

    suspend fun insertOrUpdate(entity: HistoryEntity) {
        val existing = findHistoryItemById(entity.id)
        if (existing != null) updateHistoryItem(entity)
        else insertHistoryItem(entity)
    }
}
