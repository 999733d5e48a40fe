/*
 * Merges the authentication status stream with the account stream into a single stream of
 * AccountState values.
 */
package app.pellavia.mobile.domain.account

import app.pellavia.mobile.domain.account.model.AccountState
import app.pellavia.mobile.domain.auth.AuthRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class FlowOnAccountStateUseCase(
    private val authRepository: AuthRepository,
    private val accountRepository: AccountRepository,
) {

    /**
     * combine emits only after both flows have emitted once, then re-emits with the latest pair
     * whenever either changes.
     */
    suspend operator fun invoke(): Flow<AccountState> =
        combine(
            flow = authRepository.getAuthStatus(),
            flow2 = accountRepository.getAccount(),
            transform = { authStatus, account -> AccountState(authStatus, account) }
        )
}
