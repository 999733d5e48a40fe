/*
 * Exposes account state as a StateFlow that stays active in the application scope and mirrors the
 * flow returned by FlowOnAccountStateUseCase.
 */
package app.pellavia.mobile.domain.auth

import app.pellavia.mobile.domain.account.FlowOnAccountStateUseCase
import app.pellavia.mobile.domain.account.model.AccountState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

class BackendSignInViewModelDelegate(
    private val accountStateUseCase: FlowOnAccountStateUseCase,
    applicationScope: CoroutineScope,
) : SignInViewModelDelegate {

    /**
     * flowOf(Unit) emits once, so flatMapLatest subscribes to the use case flow a single time.
     * Eagerly starts collecting when this object is built, and AccountState() is the value until
     * the first emission.
     */
    override val account: StateFlow<AccountState> = flowOf(Unit)
        .flatMapLatest { accountStateUseCase.invoke() }
        .stateIn(
            scope = applicationScope,
            started = SharingStarted.Eagerly,
            initialValue = AccountState(),
        )
}
