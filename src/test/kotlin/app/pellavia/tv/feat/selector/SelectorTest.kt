/*
 * Walks the selector's guided steps from a title's detail to the player. play() opens the detail
 * through Tv, presses its play button and waits for the selector. step() checks the list type in
 * the "data" argument and the choices on screen, picks one, and waits until a different fragment
 * is shown, so the steps chain in order. player() then reads the PlayMetadata handed to the player
 * destination.
 */
package app.pellavia.tv.feat.selector

import androidx.core.os.bundleOf
import androidx.leanback.app.GuidedStepSupportFragment
import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.mobile.common.ui.models.SelectListType
import app.pellavia.mobile.common.ui.models.SelectListType.SELECT_DUBBERS
import app.pellavia.mobile.common.ui.models.SelectListType.SELECT_SEASONS
import app.pellavia.mobile.common.ui.models.SelectListType.SELECT_SERIES
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.Tv
import app.pellavia.tv.model.PlayMetadata
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class SelectorTest {
    private val tv by lazy { Tv() }
    /**
     * The episode titles each season is expected to list.
     */
    private val episodes = (1..4).map { "Серия $it" }

    private fun play(id: String) {
        tv.openDetail(id)
        tv.click(R.id.rowReleaseActionPlay)
        tv.waitFor("picker") { tv.nav.currentDestination?.id == R.id.selectorFragment }
    }

    /** Checks the step on screen (its type and choices), then picks a choice as a press on it does. */
    private fun step(type: SelectListType, choices: List<String>, pick: String) {
        val step = tv.fragment as GuidedStepSupportFragment
        // Comparing a pair puts both the type and the choices into one failure message.
        assertEquals(type to choices, (tv.arg("data") as SelectItemModelTV).selectType to step.actions.map { it.title.toString() })
        step.onGuidedActionClicked(step.actions.single { it.title == pick })
        // Each step is a new fragment, so losing identity with this one means the next destination
        // is on screen.
        tv.waitFor("next after $pick") { tv.fragment !== step }
    }

    /**
     * Order: id, playlist, dubber, season, episode. For a film, the season and episode are null.
     */
    private fun player(): List<String?> = (tv.arg("meta") as PlayMetadata)
        .run { listOf(id, playlistId, dubberId, season, episode) }

    @Test
    fun serialGoesSeasonEpisodeDubberToThePlayer() {
        play("202")
        step(SELECT_SEASONS, listOf("Сезон 1", "Сезон 2"), "Сезон 2")
        step(SELECT_SERIES, episodes, "Серия 3")
        step(SELECT_DUBBERS, listOf("Северный Звук", "Студия Маяк"), "Студия Маяк")
        // Season 2, episode 3 and the second dubber give season 20202, episode 202203 and dubber
        // 5.
        assertEquals(listOf("202", "202", "5", "20202", "202203"), player())
    }

    /** No server answer marks a serial's dubbers inverted (nothing sets the flag): the picker is opened with it set. */
    @Test
    fun invertedDubberSerialGoesDubberSeasonEpisodeToThePlayer() {
        play("202")
        // Copies the selector's own argument with dubbers first and the inverted flag set, then
        // navigates the selector onto itself with it.
        val data = (tv.arg("data") as SelectItemModelTV).copy(selectType = SELECT_DUBBERS, isInvertDubber = true)
        tv.nav.navigate(R.id.action_selectorFragment_self, bundleOf("data" to data))
        tv.idle()
        step(SELECT_DUBBERS, listOf("Северный Звук", "Студия Маяк"), "Северный Звук")
        step(SELECT_SEASONS, listOf("Сезон 1", "Сезон 2"), "Сезон 1")
        step(SELECT_SERIES, episodes, "Серия 4")
        assertEquals(listOf("202", "202", "2", "20201", "202104"), player())
    }

    @Test
    fun filmWithDubbersGoesDubberToThePlayer() {
        play("101")
        step(SELECT_DUBBERS, listOf("Голос Ветра"), "Голос Ветра")
        assertEquals(listOf("101", "101", "7", null, null), player())
    }
}
