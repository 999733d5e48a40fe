package app.pellavia.tv.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * One preferences file per process: the delegate keeps a single DataStore for the file.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

val dataStoreModule = module {
    // Shared by the auth, account and setting repositories.
    single<DataStore<Preferences>> { androidContext().dataStore }
}
