/*
 * Pairs a login flag with an optional account; the defaults (false, null) form the initial value
 * that BackendSignInViewModelDelegate publishes.
 */
package app.pellavia.mobile.domain.account.model

data class AccountState(
    val userIsLogin: Boolean = false,
    val account: AccountModel? = null,
)
