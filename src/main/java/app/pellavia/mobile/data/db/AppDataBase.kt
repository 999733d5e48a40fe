/*
 * Defines the app's Room database, holding history, search history, favourites, and sync queue
 * tables for favourites and history, each reached through the abstract DAO accessor Room
 * implements.
 */
package app.pellavia.mobile.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

import app.pellavia.mobile.data.favorite.db.FavoriteDao
import app.pellavia.mobile.data.favorite.db.FavoriteEntity
import app.pellavia.mobile.data.history.db.HistoryDao
import app.pellavia.mobile.data.history.db.HistoryEntity
import app.pellavia.mobile.data.search.db.SearchHistoryDao
import app.pellavia.mobile.data.search.db.SearchHistoryEntity
import app.pellavia.mobile.data.sync.db.FavoriteSyncQueueItem
import app.pellavia.mobile.data.sync.db.HistorySyncQueueItem
import app.pellavia.mobile.data.sync.db.SyncDao

/**
 * Schema version 1 with export off: changing any listed entity needs a version bump with a
 * migration or destructive fallback, and no schema JSON is written.
 */
@Database(
    entities = [
        HistoryEntity::class,
        SearchHistoryEntity::class,
        FavoriteEntity::class,
        FavoriteSyncQueueItem::class,
        HistorySyncQueueItem::class,
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {

    abstract fun historyDao(): HistoryDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun syncDao(): SyncDao
    abstract fun favoriteDao(): FavoriteDao
}
