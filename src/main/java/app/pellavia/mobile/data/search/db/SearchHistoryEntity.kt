/*
 * Room entity for one search history row, keyed by id, so saving the same id again replaces the
 * earlier entry.
 */
package app.pellavia.mobile.data.search.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mobile_search_history")
data class SearchHistoryEntity(
    @PrimaryKey
    val id: String,
    val country: String?,
    val genre: String?,
    val poster: String,
    val title: String,
    val year: String?,
    val contentType: String,
    val createdAt: Long,
    val updatedAt: Long
)
