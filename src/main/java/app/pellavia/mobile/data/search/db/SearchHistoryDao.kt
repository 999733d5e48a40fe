/*
 * Room DAO for the mobile_search_history table. Insert uses REPLACE, so saving an item whose id
 * already exists overwrites that row. The selects have no ORDER BY, so row order is not
 * guaranteed.
 */
package app.pellavia.mobile.data.search.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistoryItems(item: SearchHistoryEntity)

    @Delete
    suspend fun deleteHistoryItems(item: SearchHistoryEntity)

    @Query("DELETE FROM mobile_search_history")
    suspend fun deleteAllHistory()

    @Query("SELECT * FROM mobile_search_history")
    suspend fun getAllHistoryItems(): List<SearchHistoryEntity>

    /**
     * Room emits a fresh list here each time the table changes.
     */
    @Query("SELECT * FROM mobile_search_history")
    fun flowSearchHistory(): Flow<List<SearchHistoryEntity>>
}
