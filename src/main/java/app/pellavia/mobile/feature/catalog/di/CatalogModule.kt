/*
 * Registers the catalog feature with Koin: one shared store, plus a factory that builds a root
 * component for each caller-supplied context and callback.
 */
package app.pellavia.mobile.feature.catalog.di

import app.pellavia.mobile.feature.catalog.component.CatalogRoot
import app.pellavia.mobile.feature.catalog.component.integration.CatalogRootComponent
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore
import com.arkivanov.decompose.ComponentContext
import org.koin.dsl.module

val catalogModule = module {
    // Resolved once and shared, with all three constructor arguments looked up by type.
    single<CatalogStore> { CatalogStore(get(), get(), get()) }
    // Parameters come from the caller at resolution time; only OnContentClicked output reaches
    // onOpenDetails, with its id converted by toInt().
    factory<CatalogRoot> { (context: ComponentContext, onOpenDetails: (idContent: Int) -> Unit) ->
        CatalogRootComponent(
            context,
            get(),
            get(),
            { output -> if (output is CatalogRoot.Output.OnContentClicked) onOpenDetails(output.contentId.toInt()) }
        )
    }
}
