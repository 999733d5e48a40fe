/*
 * Keeps account, favorites and history data in step for as long as the view model lives. The local
 * account is synced whenever the account flow from the delegate reports a logged-in user, and
 * again every 60 seconds. Favorites and then history are synced every 10 seconds. New updates are
 * fetched once at start and published through updates. All jobs run in viewModelScope, so they
 * stop when the view model is cleared.
 */
package app.pellavia.tv.feat.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.pellavia.mobile.domain.account.model.AccountState
import app.pellavia.mobile.domain.auth.SignInViewModelDelegate
import app.pellavia.mobile.domain.sync.usecase.SyncFavoritesUseCase
import app.pellavia.mobile.domain.sync.usecase.SyncHistoryUseCase
import app.pellavia.mobile.domain.sync.usecase.SyncLocalAccountUseCase
import app.pellavia.mobile.domain.update.model.UpdateMeta
import app.pellavia.mobile.domain.update.usecase.GetNewUpdatesUseCase

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class ApplicationViewModel(
    private val signInViewModelDelegate: SignInViewModelDelegate,
    private val syncFavoritesUseCase: SyncFavoritesUseCase,
    private val syncHistoryUseCase: SyncHistoryUseCase,
    private val syncLocalAccountUseCase: SyncLocalAccountUseCase,
    private val getNewUpdatesUseCase: GetNewUpdatesUseCase,
) : ViewModel(), SignInViewModelDelegate by signInViewModelDelegate {

    /**
     * Backed by a StateFlow that starts at null, so late collectors get the latest value and an
     * equal value emitted again is dropped.
     */
    private val _update: MutableSharedFlow<UpdateMeta?> = MutableStateFlow(null)
    val updates: SharedFlow<UpdateMeta?> = _update.asSharedFlow()

    init {
        account.onEach { account: AccountState ->
            // If user has signed in to account then force sync local account.
            if (account.userIsLogin) {
                syncLocalAccountUseCase()
            }
        }.launchIn(viewModelScope)

        // The first tick fires at once, because initialDelay defaults to zero.
        tickerFlow(period = 10.toDuration(DurationUnit.SECONDS))
            .onEach {
                syncFavoritesUseCase()
                syncHistoryUseCase()
            }.launchIn(viewModelScope)

        tickerFlow(period = 60.toDuration(DurationUnit.SECONDS))
            .onEach {
                syncLocalAccountUseCase()
            }.launchIn(viewModelScope)

        // On failure nothing is emitted, so updates stays null.
        viewModelScope.launch {
            getNewUpdatesUseCase()
                .onSuccess { updates ->
                    _update.emit(updates)
                }
        }
    }

    /**
     * emit suspends until the collector's work is done, so ticks are period plus work time apart:
     * with a 3 second sync and a 10 second period, ticks are about 13 seconds apart.
     */
    fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO): Flow<Unit> =
        flow {
            delay(initialDelay)
            while (true) {
                emit(Unit)
                delay(period)
            }
        }

    fun init() {}
}
