/*
 * Drives the search screen of a running app through Tv. The lazy tv property starts the app and
 * navigates from home to search on first use, so each test begins on the search screen. Queries
 * are typed into the leanback search editor, and the screen is read by walking the current
 * fragment's whole view tree and collecting the shown TextViews. History is read back from the
 * SearchRepository in Koin. One test builds its own SearchViewModel around a wrapped repository to
 * control when results arrive.
 */
package app.pellavia.tv.feat.search

import android.view.InsetsSource
import android.view.InsetsState
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.leanback.widget.ImageCardView
import app.pellavia.mobile.domain.search.SearchCategory
import app.pellavia.mobile.domain.search.SearchItem
import app.pellavia.mobile.domain.search.SearchRepository
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.Tv
import app.pellavia.tv.feat.search.model.SearchScreenState
import app.pellavia.tv.feat.search.viewmodel.SearchViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class SearchTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own app, built on first
     * access.
     */
    private val tv by lazy { Tv().apply { nav.navigate(R.id.action_mainFragment_to_searchFragment); idle() } }
    /**
     * The empty text: the tests expect it to be absent while results or history are listed, and
     * shown otherwise.
     */
    private val nothing = "Ничего не найдено"
    /**
     * Each access blocks for the history's first emission.
     */
    private val history get() = runBlocking { tv.koin<SearchRepository>().flowOnSearchHistory().first() }

    /** Types into the search box, as the remote's text input does. */
    private fun type(query: String) {
        tv.view<EditText>(androidx.leanback.R.id.lb_search_text_editor).setText(query)
        tv.idle()
    }

    /**
     * Depth-first, each view before its children in child order. Hidden views are included, which
     * is why texts() filters on isShown.
     */
    private fun views(view: View = tv.fragment.requireView()): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun showsAll(vararg text: String) = texts().containsAll(text.toList())

    @Test
    fun aQueryShowsItsResultsAndOpeningOneSavesItAndOpensItsDetail() {
        type("маяк")
        tv.waitFor("results") { showsAll("Результаты поиска", "Последний маяк") }
        assertFalse(nothing in texts())
        // Exactly one card must carry this title; it is clicked as a press on it would be.
        views().filterIsInstance<ImageCardView>().single { it.titleText == "Последний маяк" }.performClick()
        tv.waitFor("detail") { tv.nav.currentDestination?.id == R.id.detailFragment }
        assertEquals("101", tv.arg("itemId"))
        tv.waitFor("saved") { history.isNotEmpty() }
        // Opening a result stores one history entry with its id, title and year.
        assertEquals(listOf("101 Последний маяк 2019"), history.map { "${it.id} ${it.title} ${it.year}" })

        // After returning from the detail, clearing the query must list the saved history instead
        // of the empty text.
        tv.nav.popBackStack()
        tv.idle()
        type("")
        tv.waitFor("history") { showsAll("История поиска", "Последний маяк") }
        assertFalse(nothing in texts())
    }

    @Test
    fun aBlankQueryWithoutHistoryOrAQueryWithoutMatchShowsTheEmptyText() {
        type("маяк")
        tv.waitFor("results") { showsAll("Последний маяк") }
        // With no history, clearing the query hides the results and shows the empty text. A query
        // with no match keeps the results header and adds the empty text.
        type("")
        tv.waitFor("empty text") { nothing in texts() }
        assertFalse("Последний маяк" in texts())
        type("жжжж")
        tv.waitFor("no match") { showsAll("Результаты поиска", nothing) }
    }

    /** A query's results come after those of the next query: the screen keeps the newest query's. */
    @Test
    fun aNewQueryDropsTheLateResultsOfTheOneBefore() {
        // Holds the first query's flow until the second query has been sent.
        val late = CompletableDeferred<Unit>()
        // Every repository call goes to the app's repository except searchByQuery. Its single item
        // uses the query as both id and title.
        val repository = object : SearchRepository by tv.koin<SearchRepository>() {
            override fun searchByQuery(query: String) = flow {
                if (query == "маяк") late.await()
                emit(listOf(SearchItem(null, null, query, "", query, null, SearchCategory.Film)))
            }
        }
        val viewModel = SearchViewModel(repository, tv.koin())
        viewModel.searchByTextQuery("маяк")
        viewModel.searchByTextQuery("школа")
        late.complete(Unit)
        tv.idle()
        // Had the late results of the first query won, the shown query would be the first one.
        assertEquals("школа", (viewModel.searchResult.value as SearchScreenState.SearchQuery).query)
    }

    @Test
    fun theHistoryKeepsTenItems() {
        runBlocking {
            // Eleven saves must leave ten entries. Each kept year matches its own id, so no entry
            // mixes data from two saves; which entry was dropped is not checked.
            for (i in 1..11) tv.koin<SearchRepository>().saveHistoryItem(
                SearchItem("Россия", "Драма", "$i", "", "Title $i", "20${10 + i}", SearchCategory.Film))
        }
        assertEquals(10, history.size)
        assertTrue(history.all { it.year == "20${10 + it.id.toInt()}" })
    }

    @Test
    fun backClosesAShownKeyboardFirstAndThenLeaves() {
        val editor = tv.view<EditText>(androidx.leanback.R.id.lb_search_text_editor)
        val imm = tv.activity.getSystemService(InputMethodManager::class.java)!!
        // Robolectric has no input method: the window's insets get the keyboard as the device's window manager would.
        val insets = editor.viewRootImpl.insetsController
        // Replaces the insets state with one whose IME source covers the lower half of the 960 by
        // 540 window, visible or not as asked.
        fun keyboard(visible: Boolean) {
            insets.onStateChanged(InsetsState(insets.state, true).apply {
                getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime()).setFrame(0, 270, 960, 540).setVisible(visible)
            })
            tv.idle()
        }
        editor.requestFocus()
        imm.showSoftInput(editor, 0)
        keyboard(true)
        // The first back, with the keyboard up, must hide the keyboard and stay on search.
        tv.activity.onBackPressedDispatcher.onBackPressed()
        tv.idle()
        assertEquals(R.id.searchFragment, tv.nav.currentDestination?.id)
        assertFalse(shadowOf(imm).isSoftInputVisible)

        keyboard(false)
        // Once the keyboard is hidden, back leaves for home.
        tv.activity.onBackPressedDispatcher.onBackPressed()
        tv.idle()
        assertEquals(R.id.mainFragment, tv.nav.currentDestination?.id)
    }
}
