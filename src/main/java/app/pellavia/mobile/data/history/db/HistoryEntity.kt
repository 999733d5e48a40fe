/*
 * Room row for one watch-history entry, keyed by id, holding its title, poster, playback position
 * and duration, and the chosen dubber, season and episode.
 */
package app.pellavia.mobile.data.history.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because id is the primary key, a second insert with the same id falls under the DAO's REPLACE
 * rule.
 */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey val id: String,
    val title: String,
    val poster: String,
    val duration: Long,
    val serverId: String? = null,
    val isDeleted: Boolean = false,
    val isAnime: Boolean = false,
    val currentPosition: Long,
    val isSerial: Boolean,
    val playlistId: String,
    val dubber: String,
    val season: String?,
    val episode: String?,
    val dubberName: String,
    val seasonNumber: String?,
    val episodeNumber: String?,
    val createdAt: Long,
    val updatedAt: Long,
)
