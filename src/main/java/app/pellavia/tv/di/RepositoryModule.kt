/*
 * Registers the app's repositories with Koin, binding each domain interface to one implementation
 * and resolving constructor arguments with get() from whatever definitions the graph holds. The
 * stream engine is chosen once through provideEngine from a remote config value. Update checks
 * receive the fixed values in versionInfo.
 */
package app.pellavia.tv.di

import android.content.Context

import app.pellavia.mobile.data.auth.AuthRepositoryImpl
import app.pellavia.mobile.data.cache.ManifestCache
import app.pellavia.mobile.data.collection.repository.CollectionRepositoryImpl
import app.pellavia.mobile.data.content.repository.ContentRepositoryImpl
import app.pellavia.mobile.data.favorite.repository.FavoriteRepositoryImpl
import app.pellavia.mobile.data.history.repository.HistoryRepositoryImpl
import app.pellavia.mobile.data.reference.dubber.repository.DubberRepositoryImpl
import app.pellavia.mobile.data.reference.filter.FilterReferenceRepositoryImpl
import app.pellavia.mobile.data.reference.streams.repository.StreamsRepositoryImpl
import app.pellavia.mobile.data.reference.trailer.repository.TrailerRepositoryImpl
import app.pellavia.mobile.data.schema.repository.SchemaRepositoryImpl
import app.pellavia.mobile.data.search.repository.SearchRepositoryImpl
import app.pellavia.mobile.data.settings.SettingRepositoryImpl
import app.pellavia.mobile.data.sync.SyncRepositoryImpl
import app.pellavia.mobile.data.update.repository.MobileUpdateRepositoryImpl
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.collection.CollectionRepository
import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.player.StreamsRepository
import app.pellavia.mobile.domain.references.dubber.DubberRepository
import app.pellavia.mobile.domain.references.filter.repository.FilterReferenceRepository
import app.pellavia.mobile.domain.references.trailer.TrailerRepository
import app.pellavia.mobile.domain.schema.SchemaRepository
import app.pellavia.mobile.domain.search.SearchRepository
import app.pellavia.mobile.domain.setting.SettingRepository
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import app.pellavia.mobile.domain.update.UpdateRepository
import app.pellavia.mobile.domain.update.model.VersionInfo
import app.pellavia.mobile.engine.Engine
import app.pellavia.mobile.engine.JsEngine
import app.pellavia.mobile.engine.WebEngineV2

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

import org.koin.dsl.module

/**
 * Each single is created lazily on its first request and then shared for the life of the Koin
 * container, so one instance backs every injection of that interface.
 */
val repositoryModule = module {
    // Remote config is read only when the Engine is first resolved; a later change to the config
    // value does not replace the instance already created.
    single<Engine> { provideEngine(context = get()) }
    // ManifestCache is built inline rather than registered, so only this repository holds it and
    // no other definition can inject it.
    single<StreamsRepository> { StreamsRepositoryImpl(get(), ManifestCache(get()), get()) }
    single<SchemaRepository> { SchemaRepositoryImpl(get()) }
    single<DubberRepository> { DubberRepositoryImpl(get()) }
    single<ContentRepository> { ContentRepositoryImpl(get()) }
    single<SearchRepository> { SearchRepositoryImpl(get(), get()) }
    single<FavoriteRepository> { FavoriteRepositoryImpl(get(), get()) }
    single<HistoryRepository> { HistoryRepositoryImpl(get(), get()) }
    single<CollectionRepository> { CollectionRepositoryImpl(get()) }
    single<TrailerRepository> { TrailerRepositoryImpl(get()) }
    // versionInfo is evaluated once here, when the singleton is built.
    single<UpdateRepository> { MobileUpdateRepositoryImpl(get(), versionInfo) }
    single<SyncRepository> { SyncRepositoryImpl(get()) }
    single<FilterReferenceRepository> { FilterReferenceRepositoryImpl(get()) }
    single<AuthRepository> { AuthRepositoryImpl(get(), get(), get()) }
    single<SettingRepository> { SettingRepositoryImpl(get()) }
}

// Picks the stream engine from the remote config value, falling back to the JS engine
fun provideEngine(context: Context): Engine {
    // A missing key yields Firebase's static default of 0, which falls to the else branch, so for
    // example 0 or 3 both give JsEngine while 2 gives WebEngineV2.
    val version = Firebase.remoteConfig.getLong("rc_engine_version")
    return when (version) {
        // Value 1 gives the same result as the fallback.
        1L -> JsEngine()
        2L -> WebEngineV2(context)
        else -> JsEngine()
    }
}

/**
 * The getter builds a new VersionInfo on every access, from fixed literals.
 */
val versionInfo: VersionInfo
    get() = VersionInfo("1.1.1", 12, "app.pellavia.tv")
