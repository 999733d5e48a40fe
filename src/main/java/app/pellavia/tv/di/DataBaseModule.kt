/*
 * Registers a Koin module that builds one Room database and exposes each of its four DAOs as a
 * singleton taken from that same instance, so all DAOs share one connection; the database is
 * created on first request using the Context Koin resolves.
 */
package app.pellavia.tv.di

import android.content.Context
import androidx.room.Room
import app.pellavia.mobile.data.db.AppDataBase
import app.pellavia.mobile.data.favorite.db.FavoriteDao
import app.pellavia.mobile.data.history.db.HistoryDao
import app.pellavia.mobile.data.search.db.SearchHistoryDao
import app.pellavia.mobile.data.sync.db.SyncDao
import org.koin.dsl.module

val dataBaseModule = module {
    single<AppDataBase> { provideAppDataBase(context = get()) }
    single<FavoriteDao> { get<AppDataBase>().favoriteDao() }
    single<HistoryDao> { get<AppDataBase>().historyDao() }
    single<SearchHistoryDao> { get<AppDataBase>().searchHistoryDao() }
    single<SyncDao> { get<AppDataBase>().syncDao() }
}

fun provideAppDataBase(context: Context): AppDataBase {
    // With destructive fallback, a schema version change that has no migration drops and recreates
    // the tables, so stored data is lost.
    return Room.databaseBuilder(context, AppDataBase::class.java, "hdmobile-db")
        .fallbackToDestructiveMigration()
        .build()
}
