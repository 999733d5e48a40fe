/*
 * Declares a suspending accessor for account data as a Flow of nullable AccountModel values.
 */
package app.pellavia.mobile.domain.account

import app.pellavia.mobile.domain.account.model.AccountModel

import kotlinx.coroutines.flow.Flow

interface AccountRepository {
    suspend fun getAccount(): Flow<AccountModel?>
}
