/*
 * Plain value holder for one account, where avatarUrl is the only nullable field.
 */
package app.pellavia.mobile.domain.account.model

data class AccountModel(
    val id: String,
    val email: String,
    val name: String,
    val avatarUrl: String?,
)
