/*
 * Maps the active settings child of a Decompose child stack to the Compose screen that renders it.
 */
package app.pellavia.tv.feat.settings

import androidx.compose.runtime.Composable

import app.pellavia.mobile.feature.settings.component.SettingTvRoot

import com.arkivanov.decompose.Child

/**
 * Chooses the screen from the runtime type of child.instance and passes that child's component to
 * it. Any other child type renders nothing.
 */
internal val settingsChildContent: @Composable (Child.Created<*, SettingTvRoot.Child>) -> Unit = { child ->
	when (val instance = child.instance) {
		is SettingTvRoot.Child.About -> SettingsAboutUsContent(component = instance.component)
		is SettingTvRoot.Child.Main -> SettingAccountMainContent(component = instance.component)
		is SettingTvRoot.Child.Update -> SettingUpdatesContent(component = instance.component)
		is SettingTvRoot.Child.Account -> SettingsAccountScreen(component = instance.component)
		else -> {}
	}
}
