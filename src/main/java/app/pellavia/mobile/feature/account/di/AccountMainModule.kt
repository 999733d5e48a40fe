/*
 * Koin module binding AccountMain to AccountMainComponent.
 */
package app.pellavia.mobile.feature.account.di

import app.pellavia.mobile.feature.account.AccountMain
import app.pellavia.mobile.feature.account.AccountMainComponent

import com.arkivanov.decompose.ComponentContext

import org.koin.dsl.module

val accountMainModule = module {
    // Factory gives a new instance per request; callers must pass context then output, in that
    // order, while the store comes from the graph.
    factory<AccountMain> { (componentContext: ComponentContext, output: (AccountMain.Output) -> Unit) ->
        AccountMainComponent(
            componentContext = componentContext,
            applicationStore = get(),
            output = output
        )
    }
}
