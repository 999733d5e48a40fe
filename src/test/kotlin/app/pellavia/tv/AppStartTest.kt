/*
 * Starts MainActivity under Robolectric with the intents that a TV launcher and a global search
 * send, then checks where navigation lands. Each test drains the main looper so that work posted
 * during startup has run before the assertions. The update-dialog test uses clickDialogButton,
 * which waits for the dialog fragment, checks the label of one of its buttons, clicks it and
 * expects the dialog to close.
 */
package app.pellavia.tv

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import app.pellavia.tv.ui.dialog.LeanbackDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        // GlobalContext is set once Koin has started, so null here means the app's startup
        // providers never ran.
        assertEquals(true, GlobalContext.getOrNull() != null)
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        val nav = controller.get().findNavController(R.id.container_fragment)
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
    }

    /**
     * Null both when no dialog fragment is attached and when more than one is, because
     * singleOrNull refuses duplicates.
     */
    private fun MainActivity.updateDialog() =
        supportFragmentManager.fragments.filterIsInstance<LeanbackDialogFragment.Screen>().singleOrNull()

    private fun MainActivity.clickDialogButton(id: Int, text: Int) {
        // Polls up to 300 times, 50 ms apart (about 15 s), because the dialog appears after
        // asynchronous work. If it never shows, the !! on the next line throws.
        repeat(300) { if (updateDialog() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        val button = updateDialog()!!.requireView().requireViewById<TextView>(id)
        // Checking the label as well as the id makes the test fail if the two buttons' texts are
        // swapped.
        assertEquals(getString(text), button.text)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(updateDialog())
    }

    @Test
    fun updateDialogForANewerVersionClosesOnLaterAndOpensSettingsOnCheck() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The dialog shown at launch is dismissed with the second button, and home must remain the
        // destination.
        activity.clickDialogButton(R.id.dialog_button_second, R.string.msg_later)
        assertEquals(R.id.mainFragment, activity.navController.currentDestination?.id)
        // Reopens the dialog directly; its first button must then navigate to settings.
        activity.showUpdateDialog()
        activity.clickDialogButton(R.id.dialog_button_first, R.string.other_title_check_update)
        assertEquals(R.id.settingsFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun globalSearchIntentOpensTheDetailOfTheIdEndingItsData() {
        // The id must be taken from the last path segment of the data, 101 here, and passed as
        // itemId to the detail destination.
        val search = Intent("GLOBALSEARCH", Uri.parse("content://app.pellavia.tv/search/101"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, search).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val entry = activity.navController.currentBackStackEntry!!
        assertEquals(R.id.detailFragment, entry.destination.id)
        assertEquals("101", entry.arguments?.getString("itemId"))
    }
}
