/*
 * Converts application store state into the account screen's Model.
 */
package app.pellavia.mobile.feature.account.mapper

import app.pellavia.mobile.feature.account.AccountMain
import app.pellavia.mobile.feature.account.store.ApplicationStore

val stateToModel: (ApplicationStore.State) -> AccountMain.Model = { state ->
    AccountMain.Model(
        authState = state.authState,
        isAvailableUpdate = state.isAvailableUpdate,
        isShowTvAuthButton = state.isShowTvAuthButton,
        isEnableAuth = state.isEnableAuth,
        isAuth = state.authState is ApplicationStore.AuthState.Authorized
    )
}
