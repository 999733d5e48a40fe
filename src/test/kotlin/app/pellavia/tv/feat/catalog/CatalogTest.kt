package app.pellavia.tv.feat.catalog

import android.view.KeyEvent
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.view.DetailFragmentArgs
import app.pellavia.tv.feat.settings.AppScreen
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class CatalogTest {
    private val console = System.out
    private val log = ByteArrayOutputStream()

    /** The stand-in logs each request it answers on standard output. */
    @Before
    fun listen() = System.setOut(PrintStream(log, true))

    @After
    fun restore() = System.setOut(console)

    /** The catalog's own pages (the home rows ask with typeIds). */
    private fun catalogPages() = Regex("GET /api/v3/contents\\?orderBy=\\S*&page=(\\d+)&").findAll(log.toString()).map { it.groupValues[1].toInt() }.toList()

    @Test
    fun rowPagesThroughTheStandInDescriptionFollowsFocusAndACardOpensItsDetail() {
        val app = AppScreen()
        app.homeMenu(R.id.rowMenuCatalogAction)
        val store = GlobalContext.get().get<CatalogStore>()
        val described = { store.state.focusedItem?.let { item ->
            app.shows(item.title) && app.texts().any { it.startsWith(item.year.orEmpty()) && item.genres.firstOrNull().orEmpty() in it }
        } == true }
        app.waitFor("first page") { catalogPages().isNotEmpty() }
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.waitFor("a card described") { described() }
        val first = store.state.focusedIndex

        repeat(20) { moves ->
            app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
            app.waitFor("description of card ${first + moves + 1}") { store.state.focusedIndex == first + moves + 1 && described() }
        }
        app.waitFor("the empty page") { 5 in catalogPages() }
        app.pause(1000)
        assertEquals(listOf(1, 2, 3, 4, 5), catalogPages())

        val item = store.state.focusedItem!!
        assertTrue(item.id > 0)
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.waitFor("detail") { app.nav.currentDestination?.id == R.id.detailFragment }
        assertEquals(item.id.toString(), DetailFragmentArgs.fromBundle(app.nav.currentBackStackEntry!!.arguments!!).itemId)
    }
}
