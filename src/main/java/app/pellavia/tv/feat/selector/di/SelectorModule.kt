/*
 * Registers a Koin module that builds ContentSelectorViewModel, resolving its ContentRepository
 * from the Koin graph when created.
 */
package app.pellavia.tv.feat.selector.di

import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.tv.feat.selector.viewmodel.ContentSelectorViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val selectorModule: Module = module {
    viewModel { ContentSelectorViewModel(get<ContentRepository>()) }
}
