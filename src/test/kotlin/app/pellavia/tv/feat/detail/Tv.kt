package app.pellavia.tv.feat.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import app.pellavia.tv.MainActivity
import app.pellavia.tv.R
import app.pellavia.tv.feat.detail.view.DetailFragment
import java.time.Duration
import kotlinx.coroutines.job
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app started from the launcher as the device starts it (see AppStartTest), and what the tests do with it. */
class Tv {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)).setup().get()
    val nav: NavController = activity.findNavController(R.id.container_fragment)

    init {
        idle()
        // The player is another screen's job: its destination keeps its id and arguments, with an empty fragment.
        (nav.graph.findNode(R.id.playerFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper while the app's network and database work answers, until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    val fragment: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.container_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!

    fun <T : View> view(id: Int): T = fragment.requireView().findViewById<T>(id)!!

    fun text(id: Int) = view<TextView>(id).text.toString()

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /**
     * Opens a title's detail as a home card does, and waits for it to load (or fail) to the end: the detail comes
     * again with its similar titles, and that copy redraws the row once more.
     */
    fun openDetail(id: String) {
        nav.navigate(R.id.action_mainFragment_to_detailFragment, bundleOf("itemId" to id))
        waitFor("detail $id") {
            (fragment.view?.findViewById<TextView>(R.id.rowReleaseTitleRu)?.text?.isNotEmpty() == true ||
                fragment.view?.findViewById<View>(R.id.rowErrorLoading)?.isShown == true) &&
                (fragment as DetailFragment).viewModel.viewModelScope.coroutineContext.job.children.none { it.isActive }
        }
    }

    fun arg(key: String): Any? = nav.currentBackStackEntry!!.arguments!![key]
}
