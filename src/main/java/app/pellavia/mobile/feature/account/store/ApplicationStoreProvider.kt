/*
 * Assembles the app-wide MVIKotlin store that turns the account, remote-config and update-check
 * sources into state and turns login and logout requests into repository calls. The bootstrapper
 * starts three coroutines whose results arrive as private Actions. The executor maps each Action
 * one-to-one to a Msg, and the reducer folds each Msg into ApplicationStore.State. Intents take a
 * second path: login attempts report back only through Labels, so the signed-in state changes only
 * when the account flow emits, never directly from a login or logout intent.
 */
package app.pellavia.mobile.feature.account.store

import app.pellavia.mobile.domain.account.FlowOnAccountStateUseCase
import app.pellavia.mobile.domain.account.LogoutUseCase
import app.pellavia.mobile.domain.account.model.AccountState
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.setting.SettingRepository
import app.pellavia.mobile.domain.setting.model.RemoteConfig
import app.pellavia.mobile.domain.update.usecase.GetNewUpdatesUseCase

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.coroutineBootstrapper
import com.arkivanov.mvikotlin.extensions.coroutines.coroutineExecutorFactory

import kotlinx.coroutines.launch

/**
 * Builds the app-wide ApplicationStore: the bootstrapper follows the account state, the remote
 * config and the update check; intents drive the QR login, Google login and logout.
 */
class ApplicationStoreProvider(
    private val storeFactory: StoreFactory,
    private val getNewUpdatesUseCase: GetNewUpdatesUseCase,
    private val accountStateUseCase: FlowOnAccountStateUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val authRepository: AuthRepository,
    private val settingRepository: SettingRepository,
) {

    /**
     * Each call builds a new store with its own bootstrapper coroutines; the anonymous object
     * delegates every Store member to the factory-created store and adds nothing of its own.
     */
    fun provide(): ApplicationStore =
        object : ApplicationStore,
            Store<ApplicationStore.Intent, ApplicationStore.State, ApplicationStore.Label> by storeFactory.create(
                name = "ApplicationStore",
                initialState = ApplicationStore.State(),
                bootstrapper = coroutineBootstrapper<Action> {
                    // Three separate launches, so the two long-lived collections and the one-shot
                    // update check run side by side instead of waiting on one another.
                    launch {
                        // Collects for as long as the bootstrapper scope lives; every emission,
                        // even one equal to the last, is dispatched and derives authState again.
                        accountStateUseCase().collect { dispatch(Action.AccountStateChanged(it)) }
                    }
                    launch {
                        settingRepository.getRemoteConfigs().collect { dispatch(Action.RemoteConfigLoaded(it)) }
                    }
                    launch {
                        // One-shot check: on failure nothing is dispatched, so isAvailableUpdate
                        // keeps the value it has in State().
                        getNewUpdatesUseCase().onSuccess { dispatch(Action.UpdateChecked(it.isUpdateAvailable)) }
                    }
                },
                executorFactory = coroutineExecutorFactory<ApplicationStore.Intent, Action, ApplicationStore.State, Msg, ApplicationStore.Label> {
                    onAction<Action.AccountStateChanged> { action ->
                        val account = action.accountState.account
                        // Authorized only once the account itself has arrived, not on the login flag alone.
                        dispatch(
                            Msg.AuthStateChanged(
                                if (action.accountState.userIsLogin && account != null) {
                                    // For example, userIsLogin true with a null account gives
                                    // Unauthorized, and so does userIsLogin false with an account
                                    // present.
                                    ApplicationStore.AuthState.Authorized(account)
                                } else {
                                    ApplicationStore.AuthState.Unauthorized
                                }
                            )
                        )
                    }
                    onAction<Action.RemoteConfigLoaded> { action ->
                        dispatch(Msg.RemoteConfigLoaded(action.remoteConfig))
                    }
                    onAction<Action.UpdateChecked> { action ->
                        dispatch(Msg.UpdateChecked(action.isAvailableUpdate))
                    }
                    onIntent<ApplicationStore.Intent.RequestAuthQr> {
                        launch {
                            // A failed request dispatches nothing, so authQr keeps whatever code
                            // it held before.
                            authRepository.generateAuthQr().onSuccess { dispatch(Msg.AuthQrLoaded(it)) }
                        }
                    }
                    onIntent<ApplicationStore.Intent.LoginViaQrCode> { intent ->
                        launch {
                            // Both outcomes are published as one-shot labels rather than stored in
                            // state, so a subscriber sees each result once; a null error message
                            // becomes an empty string.
                            authRepository.authWithQrCode(intent.qrCode)
                                .onSuccess { publish(ApplicationStore.Label.SuccessAuth) }
                                .onFailure { publish(ApplicationStore.Label.FailAuth(it.message.orEmpty())) }
                        }
                    }
                    onIntent<ApplicationStore.Intent.AuthorizeQrCode> { intent ->
                        launch {
                            // The result is not looked at: nothing is dispatched or published
                            // whether it succeeds or fails.
                            authRepository.authorizeQrCode(intent.qrCode)
                        }
                    }
                    onIntent<ApplicationStore.Intent.LoginViaGoogleId> { intent ->
                        launch {
                            authRepository.authWithGoogle(intent.id)
                                .onSuccess { publish(ApplicationStore.Label.SuccessAuth) }
                                .onFailure { publish(ApplicationStore.Label.FailAuth(it.message.orEmpty())) }
                        }
                    }
                    onIntent<ApplicationStore.Intent.TriggerGoogleAuth> {
                        // Runs without a coroutine; the UI side handles the label, and
                        // LoginViaGoogleId is the intent that carries an id into authWithGoogle.
                        publish(ApplicationStore.Label.TriggerGoogleSignIn)
                    }
                    onIntent<ApplicationStore.Intent.Logout> {
                        launch {
                            // Only calls the use case; any change of authState comes later through
                            // the account flow collected in the bootstrapper.
                            logoutUseCase()
                        }
                    }
                },
                reducer = { msg ->
                    when (msg) {
                        is Msg.AuthStateChanged -> copy(authState = msg.authState)
                        is Msg.AuthQrLoaded -> copy(authQr = msg.qrCode)
                        is Msg.RemoteConfigLoaded -> copy(
                            isShowTvAuthButton = msg.remoteConfig.isShowTvAuthButton,
                            isEnableAuth = msg.remoteConfig.isEnableAuthSystem,
                        )
                        is Msg.UpdateChecked -> copy(isAvailableUpdate = msg.isAvailableUpdate)
                    }
                }
            ) {}

    /**
     * Produced only by the bootstrapper; intents never create Actions.
     */
    private sealed class Action {
        class AccountStateChanged(val accountState: AccountState) : Action()
        class RemoteConfigLoaded(val remoteConfig: RemoteConfig) : Action()
        class UpdateChecked(val isAvailableUpdate: Boolean) : Action()
    }

    /**
     * The only input the reducer accepts; RemoteConfigLoaded fills two state fields from one
     * config, with isEnableAuth taken from isEnableAuthSystem.
     */
    private sealed class Msg {
        class AuthStateChanged(val authState: ApplicationStore.AuthState) : Msg()
        class AuthQrLoaded(val qrCode: String) : Msg()
        class RemoteConfigLoaded(val remoteConfig: RemoteConfig) : Msg()
        class UpdateChecked(val isAvailableUpdate: Boolean) : Msg()
    }
}
