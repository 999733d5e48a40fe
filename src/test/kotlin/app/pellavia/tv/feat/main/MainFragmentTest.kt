/*
 * Drives the TV home screen under Robolectric the way a remote user would. Each test launches the
 * main activity from the leanback launcher, closes the dialog shown at start, and then idles the
 * main looper until the category rows are filled. Rows are read from the fragment's rows adapter
 * as a map from header name to cards. Key presses go through the window's view root, so focus
 * moves through the real input pipeline, and navigation results are checked on the activity's back
 * stack. start() sets the shared activity field, which key() and the assertions use, so each test
 * calls start() first.
 */
package app.pellavia.tv.feat.main

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ListRow
import androidx.test.platform.app.InstrumentationRegistry
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.tv.MainActivity
import app.pellavia.tv.R
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.PlayMetadata
import app.pellavia.tv.ui.dialog.LeanbackDialogFragment
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import stubs.host.TvRunner

/**
 * Every test runs on a 960 by 540 dp landscape television screen at mdpi, so the TV resources and
 * layouts are the ones inflated.
 */
@RunWith(TvRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MainFragmentTest {
    /**
     * Set only by start(). Calling key() before start() throws the uninitialized-lateinit
     * exception.
     */
    private lateinit var activity: MainActivity

    private fun start(): MainFragment {
        // Outside touch mode, views can take focus from the D-pad as on a TV. In touch mode, key
        // navigation would have no focused view to move from.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The update dialog (the stand-in offers a newer version) is closed; the window manager then
        // gives the main window the input focus, as the device does.
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<LeanbackDialogFragment.Screen>().singleOrNull() }.dismiss()
        Shadow.extract<ShadowViewRootImpl>(activity.window.decorView.viewRootImpl).callWindowFocusChanged(true)
        // The home screen is the current destination of the nav host inside container_fragment.
        // The cast fails if start ends anywhere but MainFragment.
        return activity.supportFragmentManager.findFragmentById(R.id.container_fragment)!!
            .childFragmentManager.primaryNavigationFragment as MainFragment
    }

    /**
     * Polls at most 300 times: it idles the main looper, tries value(), then sleeps 50 ms. This
     * gives background work roughly 15 s of wall time. The first non-null result is returned, so
     * callers wait for and receive the value in one call. A lambda that stays null ends in an
     * AssertionError.
     */
    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Each ListRow maps its header name to its cards in adapter order. A row that is not a
     * ListRow, or has no header, maps under the null key, and a non-ListRow gets an empty list.
     * Rows sharing a key keep one entry holding the last value, at the first key's position.
     */
    private fun MainFragment.rows(): Map<String?, List<Any>> = (0 until rowsAdapter.size()).associate { i ->
        val row = rowsAdapter.get(i)
        (row as? ListRow)?.headerItem?.name to ((row as? ListRow)?.adapter?.let { a -> (0 until a.size()).map(a::get) } ?: emptyList())
    }

    /** Films, serials, cartoons and anime loaded, as the user sees them after start. */
    private fun MainFragment.awaitCategories() =
        waitFor { rows().takeIf { r -> listOf("Фильмы", "Сериалы", "Мультфильмы", "Аниме").all { r[it].orEmpty().isNotEmpty() } } }

    /**
     * Sends a down event and then an up event, idling after each. Focus moves and clicks therefore
     * happen inside the app's own key handling rather than through direct view calls.
     */
    private fun key(code: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(action, code))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun categoryRowsShowTheStandInTitlesOfTheirType() {
        val rows = start().awaitCategories()
        // The keys must be exactly the untitled top row followed by the four categories in this
        // order. A fresh start therefore shows no history or favourites row.
        assertEquals(listOf(null, "Фильмы", "Сериалы", "Мультфильмы", "Аниме"), rows.keys.toList())
        // Reads the backend catalog file relative to the working directory. The i-th header takes
        // entries whose type is i + 1; for example, the third header, at index 2, takes type 3. A
        // row's titles must be a subset of that type's titles: it may show fewer, but none of
        // another type.
        val contents = JsonParser.parseString(File("stubs/backend/data/catalog.json").readText()).asJsonObject["contents"].asJsonArray
        listOf("Фильмы", "Сериалы", "Мультфильмы", "Аниме").forEachIndexed { i, header ->
            val ofType = contents.map { it.asJsonObject }.filter { it["type"].asInt == i + 1 }.map { it["title"].asString }
            assertTrue(header, ofType.containsAll(rows.getValue(header).map { (it as ContentListCard).title }))
        }
    }

    @Test
    fun favouriteAndHistoryInRoomShowTheirRowsAndAHistoryCardPlaysFromItsPosition() {
        val fragment = start()
        fragment.awaitCategories()
        // Writes straight to the repositories from Koin, blocking until they return. The screen
        // must then pick up the new data by itself.
        runBlocking {
            GlobalContext.get().get<FavoriteRepository>().addToFavorite(FavoriteItem("102", "Избранный", "", "Россия"))
            GlobalContext.get().get<HistoryRepository>().updateHistoryItem(HistoryItem(
                id = "103", title = "Начатый", poster = "", duration = 60_000, playlistId = "p", currentPosition = 42_000,
                dubberId = "1", season = null, episode = null, episodeNumber = null, seasonNumber = null,
                description = null, isAnime = false, dubberName = ""))
        }
        // Seven rows means the top row, history, favourites and the four categories. Waiting on
        // the count covers both additions arriving in any order.
        val rows = waitFor { fragment.rows().takeIf { it.size == 7 } }
        assertEquals(listOf(null, "История", "Избранное", "Фильмы"), rows.keys.take(4))
        assertEquals("Избранный", (rows.getValue("Избранное").single() as ContentListCard).title)

        key(KeyEvent.KEYCODE_DPAD_DOWN) // from the top menu to the history card
        // Center presses the history card. Its saved position of 42_000 ms must reach the player's
        // PlayMetadata unchanged, so playback resumes there.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val entry = activity.navController.currentBackStackEntry!!
        assertEquals(R.id.playerFragment, entry.destination.id)
        assertEquals(42_000L, entry.arguments!!.getParcelable<PlayMetadata>("meta")!!.playbackPositionMillis)
    }

    @Test
    fun keysMoveToAContentCardAndEnterOpensItsDetail() {
        val films = start().awaitCategories().getValue("Фильмы")
        // Down leaves the top menu for the first category row. Right moves from its first card to
        // the second, so the detail opened must be films[1].
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val entry = activity.navController.currentBackStackEntry!!
        assertEquals(R.id.detailFragment, entry.destination.id)
        assertEquals((films[1] as ContentListCard).id, entry.arguments!!.getString("itemId"))
    }

    @Test
    fun upFromTheFirstRowReachesTheTopMenuWhoseButtonsNavigate() {
        var fragment = start()
        fragment.awaitCategories()
        // Down then up returns focus to the top menu on its search button, and right from there
        // must reach the catalog button.
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(R.id.rowMenuSearchAction, activity.window.decorView.findFocus()?.id)
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(R.id.rowMenuCatalogAction, activity.window.decorView.findFocus()?.id)
        // Each button is clicked directly and its destination checked. The back stack is then
        // popped, and the home fragment is looked up again so the next click goes to the view now
        // on screen.
        for ((button, destination) in listOf(R.id.rowMenuSearchAction to R.id.searchFragment,
                R.id.rowMenuSettingsAction to R.id.settingsFragment, R.id.rowMenuCatalogAction to R.id.catalogGridFragment)) {
            fragment.requireView().requireViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(destination, activity.navController.currentDestination?.id)
            activity.navController.popBackStack()
            shadowOf(Looper.getMainLooper()).idle()
            fragment = activity.supportFragmentManager.findFragmentById(R.id.container_fragment)!!
                .childFragmentManager.primaryNavigationFragment as MainFragment
        }
    }
}
