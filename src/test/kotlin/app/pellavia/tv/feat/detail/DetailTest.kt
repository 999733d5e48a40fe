/*
 * Drives the detail screen of the started app through a Tv helper that opens titles, clicks views,
 * reads texts and waits on conditions. The tests cover the fields shown for a film and a serial,
 * playing a film straight away, and adding and removing a favourite together with its sync-queue
 * entries. They also cover redraw counts after returning from the picker, the trailer button's two
 * outcomes, and the error row with retry. The backend helper stops and restarts, through
 * reflection, the server that BackendListener holds under the system class loader.
 */
package app.pellavia.tv.feat.detail

import android.view.View
import androidx.leanback.widget.ObjectAdapter
import app.pellavia.mobile.core.extension.getYouTubeVideoId
import app.pellavia.mobile.data.sync.db.SyncDao
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.references.trailer.TrailerRepository
import app.pellavia.tv.BackendListener
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.view.DetailFragment
import app.pellavia.tv.model.PlayMetadata
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class DetailTest {
    /**
     * Created on first use, inside the running test rather than when the instance is built.
     */
    private val tv by lazy { Tv() }
    private val add = "В избранное"
    private val remove = "Удалить из избранного"

    /**
     * isShown is false when the view or any ancestor is hidden or detached.
     */
    private fun shown(id: Int) = tv.view<View>(id).isShown

    /** Stops or restarts the stand-in, which BackendListener runs outside Robolectric's sandbox (the JVM's own class loader). */
    private fun backend(up: Boolean) {
        // The class is loaded from the system class loader so that the field reached is the one
        // the listener set, not a copy in the sandbox's class loader.
        val listener = ClassLoader.getSystemClassLoader().loadClass(BackendListener::class.java.name)
        val server = listener.getDeclaredField("server").apply { isAccessible = true }
        // Starts a new server on port 443 with the same catalog, calling start reflectively for
        // the same class-loader reason.
        if (up) server.set(null, listener.classLoader.loadClass(BackendServer::class.java.name)
            .getMethod("start", Int::class.java, Path::class.java).invoke(null, 443, Path.of("stubs/backend/data/catalog.json")))
        else server.get(null).let { it.javaClass.getMethod("stop").invoke(it) }
    }

    @Test
    fun filmAndSerialShowTheirDetailAndAFilmWithoutDubbersPlaysAtOnce() {
        tv.openDetail("112")
        assertEquals(listOf("Сорок шагов", "Forty Steps", "2023 • Россия • Комедия",
            "Курьер должен доставить посылку, пройдя не больше сорока шагов.", "Смотреть", add),
            listOf(R.id.rowReleaseTitleRu, R.id.rowReleaseTitleEn, R.id.rowReleaseExtra, R.id.rowReleaseDescription,
                R.id.rowReleaseActionPlay, R.id.rowReleaseActionFavorite).map(tv::text))
        assertTrue(shown(R.id.rowReleaseImageCard) && shown(R.id.rowReleaseActions) && !shown(R.id.rowErrorLoading))
        // Film 112 plays with null dubberId and episode, so Play must go straight to the player
        // without a picker.
        tv.click(R.id.rowReleaseActionPlay)
        tv.waitFor("player") { tv.nav.currentDestination?.id == R.id.playerFragment }
        val meta = tv.arg("meta") as PlayMetadata
        assertEquals(listOf("112", "Сорок шагов", null, null), listOf(meta.id, meta.title, meta.dubberId, meta.episode))

        // Pops back to home, keeping home on the stack, before opening the serial.
        tv.nav.popBackStack(R.id.mainFragment, false)
        tv.openDetail("201")
        assertEquals(listOf("Участок 17", "Precinct 17", "2017 • Россия • Детектив • Боевик",
            "Будни небольшого отделения полиции на окраине большого города."),
            listOf(R.id.rowReleaseTitleRu, R.id.rowReleaseTitleEn, R.id.rowReleaseExtra, R.id.rowReleaseDescription).map(tv::text))
    }

    @Test
    fun favouriteIsAddedAndRemovedAndQueuedForTheServer() {
        val favorites = tv.koin<FavoriteRepository>()
        // Each queue entry is rendered as its content id and action, for example "112 append".
        val queue = { runBlocking { tv.koin<SyncDao>().getFavoriteSyncQueue().map { "${it.contentId} ${it.action}" } } }
        tv.openDetail("112")
        tv.click(R.id.rowReleaseActionFavorite)
        tv.waitFor("added") { tv.text(R.id.rowReleaseActionFavorite) == remove }
        assertTrue(runBlocking { favorites.isFavorite("112") })
        // Adding writes exactly one append entry to the sync queue.
        assertEquals(listOf("112 append"), queue())

        // Opened again, a title in favourites is removed by the first press (S2).
        tv.nav.popBackStack()
        tv.openDetail("112")
        assertEquals(remove, tv.text(R.id.rowReleaseActionFavorite))
        tv.click(R.id.rowReleaseActionFavorite)
        tv.waitFor("removed") { tv.text(R.id.rowReleaseActionFavorite) == add }
        assertFalse(runBlocking { favorites.isFavorite("112") })
        // After removal the queue holds a single remove entry in place of the earlier append, not
        // both.
        assertEquals(listOf("112 remove"), queue())

        // Added again, the removed title is a favourite again.
        tv.click(R.id.rowReleaseActionFavorite)
        tv.waitFor("added again") { tv.text(R.id.rowReleaseActionFavorite) == remove }
        assertTrue(runBlocking { favorites.isFavorite("112") })
    }

    /** Back from the picker the screen draws each change of the detail once, as before it (one collector, not one per view). */
    @Test
    fun backFromThePickerAChangeRedrawsTheRowOnce() {
        tv.openDetail("109")
        var changes = 0
        (tv.fragment as DetailFragment).rowsAdapter.registerObserver(object : ObjectAdapter.DataObserver() {
            // Counts only change notifications; inserts and removals are not counted.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changes++ }
        })
        tv.click(R.id.rowReleaseActionFavorite)
        tv.waitFor("added") { tv.text(R.id.rowReleaseActionFavorite) == remove }
        // The number of redraws that one favourite toggle causes before leaving the screen; it is
        // the baseline for after returning.
        val once = changes
        tv.click(R.id.rowReleaseActionPlay)
        // For title 109, Play opens the selector rather than the player.
        tv.waitFor("picker") { tv.nav.currentDestination?.id == R.id.selectorFragment }
        tv.nav.popBackStack()
        tv.waitFor("detail again") { tv.fragment is DetailFragment && tv.fragment.view != null }
        changes = 0
        tv.click(R.id.rowReleaseActionFavorite)
        tv.waitFor("removed") { tv.text(R.id.rowReleaseActionFavorite) == add }
        // A larger count means that returning from the picker left more than one collector
        // redrawing the row.
        assertEquals(once, changes)
    }

    /** The stand-in answers a title's trailer with a link, or 404: the button and what it opens follow that answer. */
    @Test
    fun trailerOpensYoutubeForAYoutubeLinkAndOtherwiseSaysItIsNotSupported() {
        for (id in listOf("101", "112")) {
            tv.openDetail(id)
            // The expected outcome is read from the repository itself; the url is null when the
            // backend answers 404, and then the button must be hidden.
            val url = runBlocking { tv.koin<TrailerRepository>().getTrailerByContentId(id) }?.url
            assertEquals(url != null, shown(R.id.rowReleaseActionTrailer))
            if (url != null) {
                val toasts = ShadowToast.shownToastCount()
                tv.click(R.id.rowReleaseActionTrailer)
                // If a YouTube id can be extracted from the URL, an intent for that id must be
                // started. Any other URL must show exactly one new toast with the not-supported
                // message.
                val videoId = getYouTubeVideoId(url)
                if (videoId != null) {
                    assertEquals("vnd.youtube://$videoId", shadowOf(tv.activity).nextStartedActivity.dataString)
                } else {
                    assertEquals(toasts + 1, ShadowToast.shownToastCount())
                    assertEquals(tv.activity.getString(R.string.msg_detail_trailer_now_not_supported), ShadowToast.getTextOfLatestToast())
                }
            }
            // Returns to the previous screen before the next id.
            tv.nav.popBackStack()
        }
    }

    @Test
    fun anUnknownTitleOrNoServerShowsTheErrorAndRetryReloads() {
        // An id that is not in the catalog shows the error row and hides the actions and image.
        tv.openDetail("999")
        assertTrue(shown(R.id.rowErrorLoading) && !shown(R.id.rowReleaseActions) && !shown(R.id.rowReleaseImageCard))

        tv.nav.popBackStack()
        // Stopping the server produces a load failure. The finally block restarts it so that later
        // tests still have a backend even when these checks fail.
        backend(up = false)
        try {
            tv.openDetail("112")
            assertTrue(shown(R.id.rowErrorLoading) && tv.text(R.id.rowReleaseTitleRu).isEmpty())
        } finally {
            backend(up = true)
        }
        // With the server back, Retry must reload the same screen and fill the title.
        tv.click(R.id.rowReleaseActionRetry)
        tv.waitFor("reload") { tv.text(R.id.rowReleaseTitleRu) == "Сорок шагов" }
        assertTrue(!shown(R.id.rowErrorLoading) && shown(R.id.rowReleaseActions))
    }
}
