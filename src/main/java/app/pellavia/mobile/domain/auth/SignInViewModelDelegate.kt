/*
 * Contract for any class that supplies the current account state as a StateFlow.
 */
package app.pellavia.mobile.domain.auth

import app.pellavia.mobile.domain.account.model.AccountState
import kotlinx.coroutines.flow.StateFlow

interface SignInViewModelDelegate {

    val account: StateFlow<AccountState>
}
