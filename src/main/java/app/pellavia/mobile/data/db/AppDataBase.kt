package app.pellavia.mobile.data.db

import androidx.room.RoomDatabase

import app.pellavia.mobile.data.favorite.db.FavoriteDao
import app.pellavia.mobile.data.history.db.HistoryDao
import app.pellavia.mobile.data.search.db.SearchHistoryDao
import app.pellavia.mobile.data.sync.db.SyncDao

/**
 * Room generates the implementation of this class and of each DAO accessor declared here.
 */
abstract class AppDataBase : RoomDatabase() {

    abstract fun historyDao(): HistoryDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun syncDao(): SyncDao
    abstract fun favoriteDao(): FavoriteDao
}
