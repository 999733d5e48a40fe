/*
 * Registers a Koin view model factory that builds SearchViewModel from the search and collection
 * repositories resolved out of the same container.
 */
package app.pellavia.tv.feat.search.di

import app.pellavia.mobile.domain.collection.CollectionRepository
import app.pellavia.mobile.domain.search.SearchRepository
import app.pellavia.tv.feat.search.viewmodel.SearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val searchModule = module {
    viewModel {
        SearchViewModel(
            searchContentRepository = get<SearchRepository>(),
            collectionRepository = get<CollectionRepository>()
        )
    }
}
