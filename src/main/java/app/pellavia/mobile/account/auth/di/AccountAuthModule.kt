/*
 * Registers a Koin factory that builds each AccountAuth as an AccountAuthComponent over the
 * container's ApplicationStore.
 */
package app.pellavia.mobile.account.auth.di

import app.pellavia.mobile.account.auth.AccountAuth
import app.pellavia.mobile.account.auth.AccountAuthComponent
import app.pellavia.mobile.feature.account.store.ApplicationStore
import org.koin.dsl.module

val accountAuthModule = module {
    // Callers must pass the output callback as a parameter when they look up AccountAuth.
    factory<AccountAuth> { (onComplete: (AccountAuth.Output) -> Unit) ->
        val store: ApplicationStore = get()
        AccountAuthComponent(
            applicationStore = store,
            output = onComplete
        )
    }
}
