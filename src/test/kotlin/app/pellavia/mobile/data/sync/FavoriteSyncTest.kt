/*
 * Tests how queued favourite changes reach a mock backend and how the account's favourites are
 * pulled back. For a POST, the backend returns the contentId from the form body as the status
 * code. Content 1 succeeds, while 403, 404, 503 and 422 fail with those codes. The first test
 * covers which failures stay queued and which favourite id a DELETE uses. The second covers paged
 * account sync, both when page 2 fails and when it succeeds.
 */
package app.pellavia.mobile.data.sync

import android.app.Application
import app.pellavia.mobile.data.MockBackend
import app.pellavia.mobile.data.failure
import app.pellavia.mobile.data.ok
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.favorite.usecase.AddToFavoriteUseCase
import app.pellavia.mobile.domain.favorite.usecase.RemoveFromFavoriteUseCase
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import app.pellavia.mobile.domain.sync.usecase.SyncFavoritesUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteSyncTest {
    /**
     * Adding content 1 succeeds as favourite 77; adding any other content answers its id as the status. The account
     * lists content 5 (favourite 55) on page 1 and content 6 (favourite 56) on page 2, which fails while [pageTwoFails].
     */
    private var pageTwoFails = false
    private val backend = MockBackend { request ->
        val contentId = request.body.readUtf8().substringAfter("contentId=", "")
        // A request without a page parameter gives null here. That sends a POST for content 1, and
        // every DELETE, to the final branch, which answers id 77.
        val page = request.requestUrl?.queryParameter("page")?.toInt()
        when {
            request.method == "POST" && contentId != "1" -> failure(contentId.toInt())
            page == 2 && pageTwoFails -> failure(503)
            // Page p lists favourite 54+p for content 4+p. Page 1 gives favourite 55 for content
            // 5, and page 2 gives favourite 56 for content 6; hasNextPage is true only on page 1.
            page != null -> ok(
                """{"result":[{"id":${54 + page},"addedAt":"2026-01-02T03:04:05Z","content":{"id":${4 + page},
                "countries":[],"genres":[],"poster":{"medium":"m"},"title":{"original":"T"}}}],
                "pagination":{"currentPage":$page,"hasNextPage":${page == 1},"perPage":"50"}}"""
            )
            else -> ok("""{"id":77}""")
        }
    }

    @After
    fun close() = backend.close()

    @Test
    fun syncKeepsItemsTheServerRefusedWith403Or404Or5xxAndDropsTheRest() = runBlocking {
        backend.signIn("token")
        val koin = backend.koin
        for (id in listOf("1", "403", "404", "503", "422")) {
            koin.get<AddToFavoriteUseCase>()(FavoriteItem(id, "T$id", "p", "c"))
        }
        koin.get<SyncFavoritesUseCase>()()
        val queue = koin.get<SyncRepository>().getSyncQueue(SyncCategory.Favorite)
        // Content 1 leaves the queue because it succeeded, and 422 is dropped. 403, 404 and 503
        // stay for a later sync.
        assertEquals(setOf("403", "404", "503"), queue.map { it.contentId }.toSet())

        // Removing content 1, even after it was removed and added again before a sync, deletes the favourite id the
        // server gave when it was added.
        koin.get<RemoveFromFavoriteUseCase>()("1")
        koin.get<AddToFavoriteUseCase>()(FavoriteItem("1", "T1", "p", "c"))
        koin.get<RemoveFromFavoriteUseCase>()("1")
        koin.get<SyncFavoritesUseCase>()()
        assertEquals("/api/v3/me/favorites/77", backend.requests().last { it.method == "DELETE" }.path)
        // The three refused contents stay queued after the second sync, since the backend still
        // refuses them. Content 1's remove was sent and left the queue.
        assertEquals(3, koin.get<SyncRepository>().getSyncQueue(SyncCategory.Favorite).size)
    }

    @Test
    fun accountSyncStoresEveryPageAndHidesLocalFavouritesTheAccountLacksButWritesNothingWhenAPageFails() = runBlocking {
        backend.signIn("token")
        val koin = backend.koin
        val favorites = koin.get<FavoriteRepository>()
        favorites.addToFavorite(FavoriteItem("9", "T9", "p", "c"))
        pageTwoFails = true
        // With page 2 failing, the sync reports failure and nothing is written. Local favourite 9
        // is still there, and content 5 from page 1 was not stored.
        assertTrue(favorites.syncAccountFavorite().isFailure)
        assertEquals(listOf(true, false), listOf("9", "5").map { favorites.isFavorite(it) })

        pageTwoFails = false
        assertTrue(favorites.syncAccountFavorite().isSuccess)
        // Once both pages load, content 9, which the account lacks, is no longer reported as a
        // favourite, while contents 5 and 6 are.
        assertEquals(listOf(false, true, true), listOf("9", "5", "6").map { favorites.isFavorite(it) })

        // Removing an account favourite deletes it by the id the account list gave.
        koin.get<RemoveFromFavoriteUseCase>()("5")
        koin.get<SyncFavoritesUseCase>()()
        assertEquals("/api/v3/me/favorites/55", backend.requests().last { it.method == "DELETE" }.path)
    }
}
