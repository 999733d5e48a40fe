package app.pellavia.mobile.data.db

import androidx.test.core.app.ApplicationProvider
import app.pellavia.mobile.data.favorite.db.FavoriteDao
import app.pellavia.mobile.data.favorite.db.FavoriteEntity
import app.pellavia.tv.di.dataBaseModule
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
    private val koin = koinApplication {
        androidContext(ApplicationProvider.getApplicationContext())
        modules(dataBaseModule)
    }.koin

    @After
    fun close() = koin.get<AppDataBase>().close()

    @Test
    fun insertOrUpdateKeepsOneRowPerIdAndTheFlowSeesIt() = runBlocking {
        val dao = koin.get<FavoriteDao>()
        dao.insertOrUpdate(FavoriteEntity(id = "7", title = "Old", poster = "p", country = "c", createdAt = 1, updatedAt = 1))
        dao.insertOrUpdate(FavoriteEntity(id = "7", title = "New", poster = "p", country = "c", createdAt = 1, updatedAt = 2))
        assertEquals(listOf("New"), dao.flowOnAllFavorite().first().map { it.title })
    }
}
