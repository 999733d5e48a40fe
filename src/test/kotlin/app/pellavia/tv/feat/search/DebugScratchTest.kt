package app.pellavia.tv.feat.search

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.leanback.widget.ImageCardView
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.Tv
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class DebugScratchTest {
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun dbg() {
        val tv = Tv().apply { nav.navigate(R.id.action_mainFragment_to_searchFragment); idle() }
        tv.view<EditText>(androidx.leanback.R.id.lb_search_text_editor).setText("маяк")
        tv.waitFor("cards") { views(tv.fragment.requireView()).any { it is ImageCardView } }
        repeat(20) { tv.idle(); Thread.sleep(50) }
        val cards = views(tv.fragment.requireView()).filterIsInstance<ImageCardView>()
        cards.forEach { println("DBG card ${it.titleText} click=${it.hasOnClickListeners()} attached=${it.isAttachedToWindow} shown=${it.isShown} parent=${it.parent?.javaClass}") }
        val r = cards.first().performClick()
        println("DBG performClick=$r")
        repeat(20) { tv.idle(); Thread.sleep(50) }
        println("DBG dest=${tv.nav.currentDestination}")
    }
}
