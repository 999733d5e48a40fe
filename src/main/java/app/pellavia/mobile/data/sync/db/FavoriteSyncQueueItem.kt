package app.pellavia.mobile.data.sync.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each queued favorite change is its own row; id 0 lets Room assign the key, so one contentId can
 * have several rows.
 */
@Entity(tableName = "favorite_sync_queue")
data class FavoriteSyncQueueItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val action: String,
    val contentId: String,
    val createdAt: Long
)
