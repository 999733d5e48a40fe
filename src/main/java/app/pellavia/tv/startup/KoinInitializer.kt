/*
 * Starts the Koin dependency container through AndroidX App Startup and returns the resulting
 * KoinApplication to it. The container receives the startup context, the shared properties and
 * every module in koinModules, covering storage, network, repositories, use cases and each TV and
 * mobile feature. Once this has run, other code can resolve dependencies from the global Koin
 * context. It declares no dependencies on other initializers.
 */
package app.pellavia.tv.startup

import android.content.Context
import androidx.startup.Initializer
import app.pellavia.mobile.account.auth.di.accountAuthModule
import app.pellavia.mobile.feature.account.di.accountMainModule
import app.pellavia.mobile.feature.catalog.di.catalogModule
import app.pellavia.mobile.feature.settings.di.settingsTvModule
import app.pellavia.mobile.feature.updates.di.updatesModule
import app.pellavia.tv.di.appModule
import app.pellavia.tv.di.dataBaseModule
import app.pellavia.tv.di.dataStoreModule
import app.pellavia.tv.di.networkModule
import app.pellavia.tv.di.properties
import app.pellavia.tv.di.repositoryModule
import app.pellavia.tv.di.storeModule
import app.pellavia.tv.di.useCaseModule
import app.pellavia.tv.feat.account.di.accountModule
import app.pellavia.tv.feat.detail.di.detailModule
import app.pellavia.tv.feat.main.di.mainModule
import app.pellavia.tv.feat.player.di.playerModule
import app.pellavia.tv.feat.search.di.searchModule
import app.pellavia.tv.feat.selector.di.selectorModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

class KoinInitializer: Initializer<KoinApplication> {
    override fun create(context: Context): KoinApplication {
        // startKoin installs a process-wide container, and Koin throws if it is already started,
        // so this must run only once per process.
        return startKoin {
            // Registers the context App Startup passes in, so module definitions can resolve a
            // Context.
            androidContext(context)
            properties(properties)
            // Koin resolves definitions lazily, so a module may appear before the modules it
            // depends on.
            modules(koinModules)
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object {
        /**
         * Exposes the list as a static field on KoinInitializer for Java callers, with no getter.
         */
        @JvmField
        val koinModules = listOf(
            dataStoreModule,
            detailModule,
            selectorModule,
            playerModule,
            networkModule,
            appModule,
            repositoryModule,
            dataBaseModule,
            useCaseModule,
            searchModule,
            mainModule,
            accountModule,
            storeModule,
            catalogModule,
            updatesModule,
            accountMainModule,
            accountAuthModule,
            settingsTvModule,
        )
    }
}
