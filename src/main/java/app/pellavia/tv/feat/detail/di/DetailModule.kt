/*
 * Koin module that builds DetailViewModel, resolving all four of its constructor arguments from
 * the container by type.
 */
package app.pellavia.tv.feat.detail.di

import app.pellavia.tv.feat.detail.viewmodel.DetailViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val detailModule = module {
    viewModel { DetailViewModel(get(), get(), get(), get()) }
}
