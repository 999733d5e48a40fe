package app.pellavia.tv.feat.catalog

import android.view.KeyEvent
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.view.DetailFragmentArgs
import app.pellavia.tv.feat.settings.AppScreen
import app.pellavia.tv.ui.dialog.LeanbackDialogFragment
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import stubs.host.TvRunner

/** On the TV screen the host has (the row lays out and moves focus by the screen's geometry). */
@RunWith(TvRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // The update dialog (the stand-in offers a newer version) is closed; the main window then has the input focus.
        val dialog = { app.activity.supportFragmentManager.fragments.filterIsInstance<LeanbackDialogFragment.Screen>().singleOrNull() }
        app.waitFor("update dialog") { dialog() != null }
        dialog()!!.dismiss()
        Shadow.extract<ShadowViewRootImpl>(app.activity.window.decorView.viewRootImpl).callWindowFocusChanged(true)
        app.homeMenu(R.id.rowMenuCatalogAction)
        val store = GlobalContext.get().get<CatalogStore>()
        val described = { store.state.focusedItem?.let { item ->
            app.shows(item.title) && app.texts().any { it.startsWith(item.year.orEmpty()) && item.genres.firstOrNull().orEmpty() in it }
        } == true }
        app.waitFor("first page") { catalogPages().isNotEmpty() }
        // The row's first card takes the focus (its node: clickable, taller than wide, no text of its own).
        fun texts(node: SemanticsNode): List<Any> = node.config.getOrNull(SemanticsProperties.Text).orEmpty() + node.children.flatMap(::texts)
        app.waitFor("a card") { app.nodes().any { SemanticsActions.OnClick in it.config && texts(it).isEmpty() && it.size.height > it.size.width } }
        app.nodes().filter { SemanticsActions.OnClick in it.config && texts(it).isEmpty() && it.size.height > it.size.width }
            .minBy { it.boundsInRoot.left }.config[SemanticsActions.RequestFocus].action!!.invoke()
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
