package app.pellavia.tv.feat.settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.findNavController
import androidx.test.platform.app.InstrumentationRegistry
import app.pellavia.tv.MainActivity
import app.pellavia.tv.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app started from the launcher, driven as a user does, its Compose screens read through their semantics. */
class AppScreen {
    init {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV has no touch screen
    }

    val activity: MainActivity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER),
    ).setup().get()
    val nav get() = activity.findNavController(R.id.container_fragment)

    /**
     * Runs the main looper in short bounded steps (an endless spinner keeps asking for frames, so it never goes
     * idle) while the app's background threads answer, until [done] holds.
     */
    fun waitFor(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "no $what within ${seconds}s; on screen: ${texts()}" }
            Thread.sleep(20)
        }
    }

    fun pause(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitFor("the pause") { System.currentTimeMillis() >= end }
    }

    /** The home menu's button, as the remote's Enter on it does. */
    fun homeMenu(id: Int) {
        waitFor("home menu") { activity.findViewById<View>(id) != null }
        activity.findViewById<View>(id)!!.performClick()
    }

    fun texts(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    fun shows(text: String) = text in texts()

    /** Clicks the clickable node that holds [text]. */
    fun click(text: String) {
        var node: SemanticsNode? = nodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    fun key(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The text of the QR code drawn on screen, or null while none can be read. */
    fun qrCode(): String? {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.ALSO_INVERTED to true, DecodeHintType.TRY_HARDER to true)
        return runCatching { MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text }.getOrNull()
    }

    private fun nodes(): List<SemanticsNode> {
        val roots = mutableListOf<ViewRootForTest>()
        fun find(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        return roots.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }
}
