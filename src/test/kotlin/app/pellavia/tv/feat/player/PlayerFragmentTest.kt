/*
 * Plays titles through the real player fragment and ExoPlayer under Robolectric. open() starts the
 * app, and play() navigates to the player with a PlayMetadata, finds the new fragment and gives
 * its surface view a surface. waitFor() advances both the main looper and the player's playback
 * looper until an expected state holds. Controls are pressed through the glue's onActionClicked,
 * while quality and speed choices go through the guided step that the action opens. Saved progress
 * is read back from the history repository.
 */
package app.pellavia.tv.feat.player

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.pellavia.mobile.data.history.repository.HistoryRepositoryImpl
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.tv.MainActivity
import app.pellavia.tv.R
import app.pellavia.tv.feat.main.MainFragmentDirections
import app.pellavia.tv.feat.player.action.QualityAction
import app.pellavia.tv.feat.player.action.SpeedAction
import app.pellavia.tv.model.PlayMetadata
import com.google.android.exoplayer2.ExoPlayer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.host.TvRunner
import stubs.host.addAacDecoder
import stubs.host.giveSurface

@RunWith(TvRunner::class)
class PlayerFragmentTest {
    private lateinit var activity: FragmentActivity
    private lateinit var nav: NavController
    /**
     * Null until play() runs. waitFor idles the playback looper only while this fragment is added.
     */
    private var fragment: PlayerFragment? = null
    /**
     * Read by reflection on each access, so after play() swaps the fragment it follows the new
     * instance. Before any play() there is no fragment to read from.
     */
    private val player get() = PlayerFragment::class.java.getDeclaredField("player").apply { isAccessible = true }.get(fragment) as ExoPlayer
    private val glue get() = PlayerFragment::class.java.getDeclaredField("playerGlue").apply { isAccessible = true }.get(fragment) as PlayerFragment.MediaPlayerGlue
    /**
     * Blocks on the repository and returns null while nothing is stored for id.
     */
    private fun saved(id: String) = runBlocking { (GlobalContext.get().get<HistoryRepository>() as HistoryRepositoryImpl).getHistoryItemById(id) }

    /** The device's AAC decoder: the stand-in's streams are silent AAC-LC (mono, 32 kHz), 1024 samples a frame. */
    @Before
    fun aacDecoder() {
        // A crash in the app's coroutines fails the test with its own exception (the handler Crashlytics wraps is none here).
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        addAacDecoder()
    }

    @Test
    fun filmPlaysTheEngineStreamFromItsResumePointSkips10sSavesHistoryAfterAMinuteBackLeavesAndTheNextTitleStartsClean() {
        open(PlayMetadata(id = "112", title = "Сорок шагов", playbackPositionMillis = 50_000))
        waitFor("playback") { player.isPlaying }
        // The media item is a content URI served by the app's provider, not the server's stream.
        // manifest() reads it through the content resolver to check which variant it names.
        assertEquals("content://app.pellavia.tv.provider/manifests/masterManifest.m3u8", player.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(manifest().contains("/media/112-0-0-0/720/index.m3u8"))
        assertTrue(player.currentPosition >= 50_000)
        // No history is written at the start of playback; the wait below expects it only after a
        // minute.
        assertEquals(null, saved("112"))
        // Fast-forward from at least 50 s must reach at least 60 s, a 10 s step. Rewind then has
        // to land back in [50 s, 60 s).
        click(primaryAction<PlaybackControlsRow.FastForwardAction>())
        assertTrue(player.currentPosition >= 60_000)
        click(primaryAction<PlaybackControlsRow.RewindAction>())
        assertTrue(player.currentPosition in 50_000 until 60_000)

        // History must hold a position past 60_000 ms and a duration of 64_000 ms.
        waitFor("history past a minute") { saved("112")?.run { currentPosition > 60_000 && duration == 64_000L } == true }

        repeat(2) { key(KeyEvent.KEYCODE_BACK) } // the first hides the controls
        waitFor("home") { nav.currentDestination?.id == R.id.mainFragment }

        // A second title in the same activity: play() navigates again and must find exactly one
        // PlayerFragment.
        play(PlayMetadata(id = "201", title = "Участок 17", dubberId = "4", season = "20101", episode = "201103", playlistId = "201"))
        assertEquals(null, player.currentMediaItem) // not the film's stream at its position, before the serial's arrives
        waitFor("the serial's stream") { player.currentMediaItem != null }
        assertTrue(manifest().contains("/media/201-20101-201103-4/"))
    }

    @Test
    fun nextPreviousAndTheEndOfAnEpisode() {
        // currentPosition counts episodes in the playlist. Episode 201103 sits at 2, and 201104 at
        // 3, which isLast marks as the last.
        open(PlayMetadata(id = "201", title = "Участок 17", dubberId = "4", season = "20101", episode = "201103", playlistId = "201"))
        val state = fragment!!.viewModel.state
        waitFor("episode 3") { player.isPlaying }
        assertEquals(2, state.value.currentPosition)

        click(primaryAction<PlaybackControlsRow.SkipNextAction>())
        // A position under 30 s tells a fresh start of episode 4 from episode 3 still playing.
        waitFor("episode 4") { state.value.streamUrl != null && player.isPlaying && player.currentPosition < 30_000 }
        assertEquals("201104", state.value.currentEpisode?.episodeId)
        assertEquals(3, state.value.currentPosition)
        assertTrue(state.value.isLast)
        assertTrue(manifest().contains("/media/201-20101-201104-4/"))
        // History follows the switch to the new episode.
        waitFor("history of episode 4") { saved("201")?.episode == "201104" }

        // Previous returns to index 2, and nextEpisode points at 201104 again.
        click(primaryAction<PlaybackControlsRow.SkipPreviousAction>())
        waitFor("episode 3 again") { state.value.streamUrl != null && player.isPlaying }
        assertEquals(2, state.value.currentPosition)
        assertEquals("201104", state.value.nextEpisode?.episodeId)

        // Seeking to 62 s lets episode 3 run out, which moves on to episode 4 by itself. The same
        // seek on the last episode leaves the player for home.
        player.seekTo(62_000)
        waitFor("episode 4 after the end of 3") { state.value.currentEpisode?.episodeId == "201104" && state.value.streamUrl != null && player.isPlaying }
        player.seekTo(62_000)
        waitFor("home after the end of the last episode") { nav.currentDestination?.id == R.id.mainFragment }
    }

    @Test
    fun qualityAndSpeedChoicesReachThePlayer() {
        open(PlayMetadata(id = "112", title = "Сорок шагов"))
        val quality = secondaryAction<QualityAction>()
        // Quality and speed show different labels, so they are two distinct actions.
        assertNotEquals(secondaryAction<SpeedAction>().label1, quality.label1)

        choose(quality, "Низкое")
        // The low-quality choice must reach track selection as maximum width 1279 and height 719.
        waitFor("SD limits") { player.trackSelectionParameters.maxVideoWidth == 1279 && player.trackSelectionParameters.maxVideoHeight == 719 }
        choose(secondaryAction<SpeedAction>(), "2.0x")
        waitFor("double speed") { player.playbackParameters.speed == 2f }
    }

    private fun open(meta: PlayMetadata) {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        nav = activity.findNavController(R.id.container_fragment)
        play(meta)
    }

    /**
     * Idling commits the navigation before the fragment is looked up. single() fails if an old
     * PlayerFragment is still attached alongside the new one.
     */
    private fun play(meta: PlayMetadata) {
        nav.navigate(MainFragmentDirections.actionMainFragmentToPlayerFragment(meta))
        shadowOf(Looper.getMainLooper()).idle()
        fragment = navHost().fragments.filterIsInstance<PlayerFragment>().single()
        giveSurface(fragment!!.surfaceView)
    }

    private fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.container_fragment)!!.childFragmentManager

    private fun manifest() = activity.contentResolver.openInputStream(Uri.parse(player.currentMediaItem?.localConfiguration?.uri.toString()))!!.reader().readText()

    /**
     * Each action type must appear exactly once in the primary row; the same holds for the
     * secondary row below.
     */
    private inline fun <reified T : Action> primaryAction() = actions(glue.controlsRow.primaryActionsAdapter as ArrayObjectAdapter).filterIsInstance<T>().single()

    private inline fun <reified T : Action> secondaryAction() = actions(glue.controlsRow.secondaryActionsAdapter as ArrayObjectAdapter).filterIsInstance<T>().single()

    private fun actions(adapter: ArrayObjectAdapter) = (0 until adapter.size()).map(adapter::get)

    private fun click(action: Action) {
        // Calls the glue directly, with no view or focus involved.
        glue.onActionClicked(action)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The guided step is a child of the player fragment. Waiting until it is gone means the choice
     * has been handled.
     */
    private fun choose(action: Action, title: String) {
        click(action)
        val step = fragment!!.childFragmentManager.fragments.filterIsInstance<GuidedStepSupportFragment>().single()
        step.onGuidedActionClicked(step.actions.single { it.title == title })
        waitFor("step closed") { fragment!!.childFragmentManager.fragments.none { it is GuidedStepSupportFragment } }
    }

    private fun key(code: Int) {
        // Goes through the activity's dispatchKeyEvent, a down followed by an up, with one idle
        // after both.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, code))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the clock on in 10 ms steps (the player's thread as well) while the network and the engine answer. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Allows 90 s of wall time. On timeout, the message carries the player's position, state
        // and error to show where playback stopped.
        val end = System.currentTimeMillis() + 90_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: position ${player.currentPosition}, state ${player.playbackState}, error ${player.playerError?.stackTraceToString()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Skipped once the fragment is no longer added, for example after back has left the
            // player.
            if (fragment?.isAdded == true) shadowOf(player.playbackLooper).idle()
            Thread.sleep(2)
        }
    }
}
