/*
 * Koin module that builds PlayerViewModel, resolving each of its five constructor arguments from
 * the container by type.
 */
package app.pellavia.tv.feat.player.di

import app.pellavia.tv.feat.player.viewmodel.PlayerViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val playerModule = module {
  viewModel {
    PlayerViewModel(
      get(),
      get(),
      get(),
      get(),
      get()
    )
  }
}
