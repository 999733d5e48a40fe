package app.pellavia.mobile.data.sync

import android.app.Application
import app.pellavia.mobile.data.MockBackend
import app.pellavia.mobile.data.failure
import app.pellavia.mobile.data.ok
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.favorite.usecase.AddToFavoriteUseCase
import app.pellavia.mobile.domain.favorite.usecase.RemoveFromFavoriteUseCase
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import app.pellavia.mobile.domain.sync.usecase.SyncFavoritesUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteSyncTest {
    /** Adding content 1 succeeds as favourite 77; adding any other content answers its id as the status. */
    private val backend = MockBackend { request ->
        val contentId = request.body.readUtf8().substringAfter("contentId=", "")
        when {
            request.method == "POST" && contentId != "1" -> failure(contentId.toInt())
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
        assertEquals(setOf("403", "404", "503"), queue.map { it.contentId }.toSet())

        // Removing content 1, even after it was removed and added again before a sync, deletes the favourite id the
        // server gave when it was added.
        koin.get<RemoveFromFavoriteUseCase>()("1")
        koin.get<AddToFavoriteUseCase>()(FavoriteItem("1", "T1", "p", "c"))
        koin.get<RemoveFromFavoriteUseCase>()("1")
        koin.get<SyncFavoritesUseCase>()()
        assertEquals("/api/v3/me/favorites/77", backend.requests().last { it.method == "DELETE" }.path)
        assertEquals(3, koin.get<SyncRepository>().getSyncQueue(SyncCategory.Favorite).size)
    }
}
