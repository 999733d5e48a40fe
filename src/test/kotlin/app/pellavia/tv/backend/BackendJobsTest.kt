/*
 * Runs the started app's repositories and use cases against the local backend server. Expected
 * values are read from the same catalog.json that the server loads. The tests cover catalog paging
 * and genre filtering, content detail with its playlist and similar titles, QR login, favourite
 * sync and the version check. Login state is held by AuthRepository and by the static TokenHolder,
 * so signOut clears both after each test. The helpers pageThrough, signIn and serverFavorites are
 * shared by the tests.
 */
package app.pellavia.tv.backend

import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import app.pellavia.mobile.data.favorite.service.FavoriteService
import app.pellavia.mobile.domain.account.FlowOnAccountStateUseCase
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.auth.TokenHolder
import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.content.detail.GetContentDetailUseCase
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.favorite.usecase.AddToFavoriteUseCase
import app.pellavia.mobile.domain.favorite.usecase.RemoveFromFavoriteUseCase
import app.pellavia.mobile.domain.sync.usecase.SyncFavoritesUseCase
import app.pellavia.mobile.domain.update.usecase.GetNewUpdatesUseCase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.haroldadmin.cnradapter.NetworkResponse
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import stubs.host.TvRunner

/**
 * Each endpoint family once, through the repositories and use cases the started app's Koin builds,
 * against the backend stand-in the remote config defaults point at.
 */
@RunWith(TvRunner::class)
class BackendJobsTest {
    private val koin get() = GlobalContext.get()
    /**
     * Expectations come from the server's own data file, so editing the catalog changes the
     * expected values rather than breaking the tests.
     */
    private val data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/data/catalog.json"))).asJsonObject
    private val contents = data.getAsJsonArray("contents").map { it.asJsonObject }

    @After
    fun signOut() = runBlocking {
        koin.get<AuthRepository>().logout()
        // TokenHolder is a shared static, so it is cleared explicitly as well as through logout;
        // this keeps the next test anonymous.
        TokenHolder.accessToken = ""
    }

    @Test
    fun catalogPagesToTheEndAndFilters() = runBlocking {
        // Both sides are sorted because the pager's order need not match the file's order. A
        // missing page or a duplicated item still changes the list.
        assertEquals(contents.map { it["id"].asLong }.sorted(), pageThrough(FilterRequest()).map { it.id }.sorted())
        val drama = pageThrough(FilterRequest(genres = listOf("1")))
        // Genres are ids in the file but names on the returned items, hence the count check here
        // and the name check on the next line.
        assertEquals(contents.count { it.getAsJsonArray("genres").any { g -> g.asInt == 1 } }, drama.size)
        assertTrue(drama.all { "Драма" in it.genres })
    }

    @Test
    fun detailComesWithItsPlaylistAndThenSimilarTitles() = runBlocking {
        val serial = contents.first { it.getAsJsonArray("seasons").size() > 1 }
        // The use case's flow must complete after emitting the detail first and then the version
        // with similar titles. Destructuring throws if fewer than two values arrive.
        val (detail, withSimilar) = koin.get<GetContentDetailUseCase>()(serial["id"].asString).toList()
        assertEquals(serial["title"].asString, detail!!.title.title)
        val seasons = serial.getAsJsonArray("seasons").map { it.asJsonObject }
        // Each season title is the shown prefix plus the season's number from the file.
        assertEquals(seasons.map { "Сезон " + it["number"].asString }, detail.playlist!!.seasons.map { it.title })
        assertEquals(seasons[0].getAsJsonArray("episodes").size(), detail.playlist!!.seasons[0].episodes.size)
        assertTrue(detail.isSerial && detail.playlist!!.dubbers.isNotEmpty())
        assertTrue(withSimilar!!.similarContents.isNotEmpty())
    }

    @Test
    fun qrLoginRequestsAKeyPollsUntilAuthorizedAndLoadsTheAccount() = runBlocking {
        val auth = koin.get<AuthRepository>()
        val key = auth.generateAuthQr().getOrThrow()
        // Before authorizeQrCode the key must not sign in, and the auth status must stay logged
        // out.
        assertTrue(auth.authWithQrCode(key).isFailure)
        assertFalse(auth.getAuthStatus().first())
        assertTrue(auth.authorizeQrCode(key).isSuccess)
        assertTrue(auth.authWithQrCode(key).isSuccess)
        // Waits up to 10 s for an account state with a non-empty name, because the profile loads
        // after sign-in.
        val state = withTimeout(10_000) { koin.get<FlowOnAccountStateUseCase>()().first { it.account?.name?.isNotEmpty() == true } }
        assertTrue(state.userIsLogin)
        val account = data.getAsJsonArray("accounts")[0].asJsonObject
        assertEquals(account["email"].asString, state.account!!.email)
    }

    @Test
    fun favouriteGoesThroughTheSyncQueueToTheServerAndBack() = runBlocking {
        signIn()
        val id = contents.last()["id"].asString
        // Adding only queues the change locally. The sync use case pushes it, and serverFavorites
        // reads the server's list directly to confirm it.
        koin.get<AddToFavoriteUseCase>()(FavoriteItem(id, "t", "p", "c"))
        koin.get<SyncFavoritesUseCase>()()
        assertTrue(id in serverFavorites())
        koin.get<RemoveFromFavoriteUseCase>()(id)
        koin.get<SyncFavoritesUseCase>()()
        assertFalse(id in serverFavorites())
    }

    @Test
    fun versionCheckOffersTheServersNewerBuild() = runBlocking {
        val update = koin.get<GetNewUpdatesUseCase>()().getOrThrow()
        val app = data.getAsJsonObject("app")
        assertEquals(app["semanticVersion"].asString, update.semanticVersion)
        // The expected flag follows buildVersion in catalog.json, so changing that value flips
        // what the check must report.
        assertEquals(app["buildVersion"].asInt > 12, update.isUpdateAvailable)
        assertTrue(update.downloadUrl.matches(Regex("https://\\d+m\\.tv\\.localhost/apk/.+\\.apk")))
    }

    /** Loads page after page as a list scrolled to its end does, until the pager reports the end. */
    private suspend fun pageThrough(request: FilterRequest): List<VideoListItem> = coroutineScope {
        // No UI is attached: only the presenter's item access, size and load states are used.
        val presenter = object : PagingDataPresenter<VideoListItem>(Dispatchers.Default) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<VideoListItem>) {}
        }
        // collectLatest drops the previous PagingData whenever a new one arrives, so the presenter
        // always follows the latest generation.
        val job = launch(Dispatchers.Default) {
            koin.get<ContentRepository>().getPagedContentByFilterRequest(request).collectLatest { presenter.collectFrom(it) }
        }
        withTimeout(20_000) {
            // Loops until append reports endOfPaginationReached; withTimeout fails the test after
            // 20 s.
            while (presenter.loadStateFlow.value?.append?.endOfPaginationReached != true) {
                // Reading the last loaded item triggers the next append, as a list scrolled to its
                // end does.
                if (presenter.size > 0) presenter[presenter.size - 1]
                delay(50)
            }
        }
        // The paging flow does not complete on its own, and coroutineScope waits for its children,
        // so the collector must be cancelled before the snapshot is returned.
        job.cancel()
        presenter.snapshot().items
    }

    /**
     * Runs the same QR sequence as the login test without the checks: request a key, authorize it,
     * then sign in with it. Any failing step throws.
     */
    private suspend fun signIn() {
        val auth = koin.get<AuthRepository>()
        val key = auth.generateAuthQr().getOrThrow()
        auth.authorizeQrCode(key).getOrThrow()
        auth.authWithQrCode(key).getOrThrow()
    }

    private suspend fun serverFavorites(): List<String> {
        // The cast throws on any non-success response, so a server error fails the test instead of
        // reading as an empty list.
        val response = koin.get<FavoriteService>().getFavorites() as NetworkResponse.Success
        return response.body.data.result.map { it.content.id.toString() }
    }
}
