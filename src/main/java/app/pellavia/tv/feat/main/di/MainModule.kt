package app.pellavia.tv.feat.main.di

import app.pellavia.tv.feat.main.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin resolves each get() by the type of MainViewModel's matching constructor parameter.
 */
val mainModule = module {
  // favorites, history, collections, then films, serials, cartoons and anime use cases
  viewModel { MainViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
