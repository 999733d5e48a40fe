/*
 * Converts ApplicationStore state and labels into the AccountAuth model and events, so the auth
 * component can show store output in its own types.
 */
package app.pellavia.mobile.account.auth.mappers

import app.pellavia.mobile.account.auth.AccountAuth
import app.pellavia.mobile.feature.account.store.ApplicationStore

/**
 * The model's account is non-null only when the store's authState is Authorized, so it always agrees
 * with isLogin.
 */
val applicationStateToAuthModel = { state: ApplicationStore.State ->
    val authState = state.authState
    val isAuth = authState is ApplicationStore.AuthState.Authorized
    AccountAuth.Model(
        authState = if (authState is ApplicationStore.AuthState.Authorized) {
            // The second is-check smart-casts authState so that its account can be read.
            authState.account
        } else {
            null
        },
        isLogin = isAuth,
        authQrCode = state.authQr
    )
}

val applicationLabelToAuthEvent = { label: ApplicationStore.Label ->
    when (label) {
        ApplicationStore.Label.TriggerGoogleSignIn -> AccountAuth.Event.OnGoogleAuthTriggered
        is ApplicationStore.Label.FailAuth -> AccountAuth.Event.AuthFailed
        ApplicationStore.Label.SuccessAuth -> AccountAuth.Event.AuthSuccess
    }
}
