package app.pellavia.tv

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsTheAppThroughItsProvidersAndShowsHome() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, GlobalContext.getOrNull() != null)
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        val nav = controller.get().findNavController(R.id.container_fragment)
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
    }
}
