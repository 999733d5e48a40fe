/*
 * Registers with Koin how to build the settings TV root component.
 */
package app.pellavia.mobile.feature.settings.di

import app.pellavia.mobile.feature.settings.component.SettingTvRoot
import app.pellavia.mobile.feature.settings.component.SettingTvRootComponent
import com.arkivanov.decompose.ComponentContext
import org.koin.core.module.Module
import org.koin.dsl.module

public val settingsTvModule: Module = module {
    // Each request builds a new instance from the caller's context and output callback, passed as
    // parameters in that order.
    factory<SettingTvRoot> { (context: ComponentContext, output: (SettingTvRoot.Output) -> Unit) ->
        SettingTvRootComponent(context, output)
    }
}
