/*
 * Registers in Koin one MVIKotlin store factory and one ApplicationStore built with it; the
 * store's use cases and repositories are resolved from other Koin modules when the store is first
 * requested, so those modules must be loaded.
 */
package app.pellavia.tv.di

import app.pellavia.mobile.feature.account.store.ApplicationStore
import app.pellavia.mobile.feature.account.store.ApplicationStoreProvider
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import org.koin.dsl.module

val storeModule = module {
    single<StoreFactory> { DefaultStoreFactory() }
    single<ApplicationStore> {
        ApplicationStoreProvider(
            storeFactory = get(),
            getNewUpdatesUseCase = get(),
            accountStateUseCase = get(),
            logoutUseCase = get(),
            authRepository = get(),
            settingRepository = get()
        ).provide()
    }
}
