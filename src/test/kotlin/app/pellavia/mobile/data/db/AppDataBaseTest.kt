/*
 * Robolectric tests of the local database, built from the app's own database and repository Koin
 * modules with no networking. One test checks that writing a favourite twice with the same id
 * leaves one row, the later one, visible through the DAO's flow. The other checks that the sync
 * queue keeps one pending action per content and category. It also checks that completing an item
 * removes only that item.
 */
package app.pellavia.mobile.data.db

import androidx.test.core.app.ApplicationProvider
import app.pellavia.mobile.data.favorite.db.FavoriteDao
import app.pellavia.mobile.data.favorite.db.FavoriteEntity
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import app.pellavia.tv.di.dataBaseModule
import app.pellavia.tv.di.repositoryModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDataBaseTest {
    /**
     * JUnit creates a new test instance for each test, so every test builds its own Koin graph
     * here.
     */
    private val koin = koinApplication {
        androidContext(ApplicationProvider.getApplicationContext())
        modules(dataBaseModule, repositoryModule)
    }.koin

    // Koin keeps singles in the (shared) module objects until it is closed.
    @After
    fun close() {
        // The database is closed before Koin, while its single instance can still be fetched.
        koin.get<AppDataBase>().close()
        koin.close()
    }

    @Test
    fun insertOrUpdateKeepsOneRowPerIdAndTheFlowSeesIt() = runBlocking {
        val dao = koin.get<FavoriteDao>()
        dao.insertOrUpdate(FavoriteEntity(id = "7", title = "Old", poster = "p", country = "c", createdAt = 1, updatedAt = 1))
        dao.insertOrUpdate(FavoriteEntity(id = "7", title = "New", poster = "p", country = "c", createdAt = 1, updatedAt = 2))
        assertEquals(listOf("New"), dao.flowOnAllFavorite().first().map { it.title })
    }

    @Test
    fun syncQueueKeepsOnePendingActionPerContent() = runBlocking {
        val sync = koin.get<SyncRepository>()
        sync.addFavoriteItemInQueue("5", SyncAction.Append)
        sync.addFavoriteItemInQueue("6", SyncAction.Append)
        // Queuing Remove for content 5 after Append replaces that entry, so the queue holds two
        // items, not three.
        sync.addFavoriteItemInQueue("5", SyncAction.Remove)
        val queue = sync.getSyncQueue(SyncCategory.Favorite)
        assertEquals(setOf("5" to SyncAction.Remove, "6" to SyncAction.Append), queue.map { it.contentId to it.action }.toSet())
        assertEquals(2, queue.size)
        sync.syncCompleteItem(queue.single { it.contentId == "6" }.syncId, SyncCategory.Favorite)
        assertEquals(listOf("5"), sync.getSyncQueue(SyncCategory.Favorite).map { it.contentId })
        assertEquals(emptyList<Any>(), sync.getSyncQueue(SyncCategory.History))
        // A history item is completed in its own queue.
        sync.addHistoryItemInQueue("5", SyncAction.Append)
        // The item's own categoryType is passed back, so completion targets the History queue that
        // holds it.
        sync.getSyncQueue(SyncCategory.History).single().let { sync.syncCompleteItem(it.syncId, it.categoryType) }
        assertEquals(emptyList<Any>(), sync.getSyncQueue(SyncCategory.History))
    }
}
