/*
 * Contract for the account screen: an observable Model plus click handlers, with navigation
 * requests described as Output values for a parent to handle.
 */
package app.pellavia.mobile.feature.account

import app.pellavia.mobile.feature.account.store.ApplicationStore

import com.arkivanov.decompose.value.Value

interface AccountMain {

    val models: Value<Model>

    fun onUpdateClick()

    fun onAuthClick()

    fun onAboutUsClick()

    /**
     * Defaults describe the initial screen: auth still loading, every flag false.
     */
    data class Model(
        val authState: ApplicationStore.AuthState = ApplicationStore.AuthState.Loading,
        val isAvailableUpdate: Boolean = false,
        val isShowTvAuthButton: Boolean = false,
        val isEnableAuth: Boolean = false,
        val isAuth: Boolean = false
    )

    sealed class Output {
        object OnAuthClick : Output()
        object OnAboutClick : Output()
        object OnUpdateClick : Output()
        object OnAuthTvClick : Output()
        object OnSettingClick : Output()
    }
}
