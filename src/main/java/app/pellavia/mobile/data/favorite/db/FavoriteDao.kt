/*
 * Room access to the favorite table. It builds an upsert from a lookup by id followed by an update
 * or an insert, and it reads rows either as a one-time list or as an observed Flow.
 */
package app.pellavia.mobile.data.favorite.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {

    /**
     * An existing row gets every column replaced by the given entity, including createdAt.
     */
    suspend fun insertOrUpdate(entity: FavoriteEntity) {
        val favorite = findFavoriteItemById(entity.id)
        if (favorite != null) {
            updateFavoriteItem(entity)
        } else {
            insertFavoriteItem(entity)
        }
    }

    /**
     * IGNORE leaves an existing row with the same id untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFavoriteItem(favoriteItem: FavoriteEntity)

    @Update
    suspend fun updateFavoriteItem(item: FavoriteEntity)

    @Query("SELECT * FROM favorite WHERE id = :id")
    suspend fun findFavoriteItemById(id: String): FavoriteEntity?

    @Query("DELETE FROM favorite WHERE id = :id")
    suspend fun deleteFavoriteItemById(id: String)

    @Query("SELECT * FROM favorite")
    suspend fun getAllFavorite(): List<FavoriteEntity>

    @Query("SELECT * FROM favorite")
    fun flowOnAllFavorite(): Flow<List<FavoriteEntity>>

    @Query("DELETE FROM favorite")
    suspend fun deleteAll()
}
