/*
 * Declares the contract of an MVIKotlin store for account sign-in. Intents for QR, Google sign-in
 * and logout go in, one State comes out, and one-off Labels report success, failure or a request
 * to start Google sign-in.
 */
package app.pellavia.mobile.feature.account.store

import app.pellavia.mobile.domain.account.model.AccountModel

import com.arkivanov.mvikotlin.core.store.Store

interface ApplicationStore : Store<
    ApplicationStore.Intent, ApplicationStore.State, ApplicationStore.Label,
    > {

    /**
     * Every field has a default, so State() starts as Loading with all flags false and no authQr.
     */
    data class State(
        val authState: AuthState = AuthState.Loading,
        val isEnableAuth: Boolean = false,
        val isAvailableUpdate: Boolean = false,
        val isShowTvAuthButton: Boolean = false,
        val authQr: String? = null
    )

    /**
     * Authorized is the only case that carries an AccountModel.
     */
    sealed class AuthState {

        object Loading : AuthState()

        object Unauthorized : AuthState()

        class Authorized(
            val account: AccountModel,
        ) : AuthState()
    }

    sealed class Intent {
        object RequestAuthQr : Intent()

        object TriggerGoogleAuth : Intent()
        class LoginViaQrCode(val qrCode: String) : Intent()
        class AuthorizeQrCode(val qrCode: String): Intent()
        class LoginViaGoogleId(val id: String) : Intent()
        object Logout: Intent()
    }

    /**
     * Labels are one-shot events, unlike State, which holds current values.
     */
    sealed class Label {
        object SuccessAuth : Label()
        object TriggerGoogleSignIn : Label()
        class FailAuth(val message: String) : Label()
    }
}
