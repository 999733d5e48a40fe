/*
 * Checks, against a MockBackend that answers every request with history id 77, that a title's
 * account entry survives a later local update of the same title. The title is added and synced,
 * which creates entry 77. It is then re-added with a new position and queued for removal before
 * that position is synced. The final sync must send exactly one DELETE, and it must target entry
 * 77.
 */
package app.pellavia.mobile.data.sync

import android.app.Application
import app.pellavia.mobile.data.MockBackend
import app.pellavia.mobile.data.ok
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.mobile.domain.history.usecase.AddToWatchHistoryUseCase
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import app.pellavia.mobile.domain.sync.usecase.SyncHistoryUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistorySyncTest {
    /** The account stores every watched title as history entry 77. */
    private val backend = MockBackend { ok("""{"id":77}""") }

    @After
    fun close() = backend.close()

    /** Watched again and removed before that position reached the account, the title still deletes its account entry. */
    @Test
    fun aTitleWatchedAgainKeepsItsAccountEntryForRemoval() = runBlocking {
        // Signing in first makes the history changes go to the account and not only to local
        // storage.
        backend.signIn("token")
        val koin = backend.koin
        val item = HistoryItem(id = "1", title = "t", poster = "", duration = 60_000, playlistId = "p", currentPosition = 1_000,
            dubberId = "1", season = null, episode = null, episodeNumber = null, seasonNumber = null,
            description = null, isAnime = false, dubberName = "")
        koin.get<AddToWatchHistoryUseCase>()(item)
        koin.get<SyncHistoryUseCase>()()
        // Same id with a new position: this pending change must not lose the account id 77 learned
        // by the first sync.
        koin.get<AddToWatchHistoryUseCase>()(item.copy(currentPosition = 30_000))
        koin.get<SyncRepository>().addHistoryItemInQueue("1", SyncAction.Remove)
        koin.get<SyncHistoryUseCase>()()
        // Only DELETE requests are compared, so the earlier creating request does not count. An
        // empty list, a second DELETE or another id fails the test.
        assertEquals(listOf("/api/v3/me/watch-histories/77"), backend.requests().filter { it.method == "DELETE" }.map { it.path })
    }
}
