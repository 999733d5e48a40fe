package app.pellavia.mobile.feature.updates.di

import app.pellavia.mobile.feature.updates.component.UpdateComponent
import app.pellavia.mobile.feature.updates.component.integration.UpdateComponentImpl
import app.pellavia.mobile.feature.updates.component.store.UpdateStore

import org.koin.dsl.module

val updatesModule = module {
    // factory gives each request a new store; all three arguments come from the Koin graph.
    factory { UpdateStore(get(), get(), get()) }

    // The output callback is passed in as the first definition parameter
    factory<UpdateComponent> { (onOutput: (UpdateComponent.Output) -> Unit) -> UpdateComponentImpl(get(), onOutput) }
}
