/*
 * One stored favorite, keyed by the content id; serverId stays null when the row is created from a
 * domain item, and both timestamps are epoch milliseconds.
 */
package app.pellavia.mobile.data.favorite.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite")
data class FavoriteEntity(
    @PrimaryKey
    val id: String,
    val serverId: String? = null,
    val title: String,
    val poster: String,
    val country: String,
    @ColumnInfo(name = "is_deleted")
    val isDeleted: Boolean = false,
    @ColumnInfo(name = "created_at")
    val createdAt: Long,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,
)
