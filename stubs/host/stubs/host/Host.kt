// Stand-in for the Android TV device: the launcher, the screen and the remote control. It starts the
// backend stand-in, starts the app under Robolectric as Android would (App, the manifest's providers,
// MainActivity from the launcher), then reads remote keys from standard input, one a line:
// up, down, left, right, enter, back, or "text WORDS" for a focused search box; quit ends.
// After each key it runs the main looper, writes the screen to target/screen.png and prints the
// texts on screen, the focused view's marked with ">".
package stubs.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.pellavia.tv.MainActivity
import java.io.File
import java.nio.file.Path
import java.time.Duration
import java.util.WeakHashMap
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowViewRootImpl
import stubs.backend.BackendServer

object Host {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val server = BackendServer.start(443, Path.of("stubs/backend/data/catalog.json"))
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("stub.keystore", "target/stub-tls/stub.p12"))
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        // Android's own last-resort handler, which Crashlytics' handler hands on to.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread: ${e.stackTraceToString()}") }
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        server.stop()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

/** The device's AAC decoder (Robolectric lists none): the stand-in's streams are silent AAC-LC, 1024 samples a frame. */
fun addAacDecoder() {
    val aac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC) }
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build())
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 2048) { frame, pcm ->
        frame.position(frame.limit())
        pcm.put(ByteArray(2048))
    })
}

/** The display gives a video SurfaceView its surface, which Robolectric's holder never creates. */
fun giveSurface(view: SurfaceView) {
    val holder = Shadow.extract<ShadowSurfaceView>(view).fakeSurfaceHolder
    val surface = Surface(SurfaceTexture(false))
    holder.callbacks.toList().forEach { it.surfaceCreated(object : SurfaceHolder by holder { override fun getSurface() = surface }) }
}

/** Runs the device as its user does, a remote key a line from standard input, printing the screen after each. */
@RunWith(TvRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
class Session {
    @Test
    fun run() {
        val device = Device()
        device.start()
        device.show().forEach(::println)
        val input = System.`in`.bufferedReader()
        while (true) {
            print("key> ")
            val line = input.readLine()?.trim() ?: break
            if (line == "quit") break
            when {
                line.startsWith("text ") -> if (!device.type(line.substring(5))) println("(no text box has focus)")
                line in Device.KEYS -> device.press(line)
                else -> println("keys: ${Device.KEYS.keys.joinToString()}, text WORDS, quit")
            }
            if (device.activity.isFinishing) break
            device.show().forEach(::println)
        }
    }
}

/**
 * The TV, the app started from its launcher, driven as the host drives it. Tests that drive it so run, as [Session]
 * does, under [TvRunner] with [GraphicsMode.Mode.NATIVE] and the [QUALIFIERS] of a TV's screen.
 */
class Device {
    lateinit var activity: Activity

    fun start() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV has no touch screen
        // The device is online (WorkManager's network constraint, e.g. the update download, waits for it).
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        addAacDecoder()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    /** A remote key of [KEYS] pressed and let go through the top window's input stages, as the device's input events go (they move focus). */
    fun press(key: String) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            inputWindow.viewRootImpl.dispatchInputEvent(KeyEvent(action, KEYS.getValue(key)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Typed on the on-screen keyboard into the focused text box, then its action key (search, done) pressed; false without one. */
    fun type(words: String): Boolean = (inputWindow.findFocus() as? EditText)?.run {
        setText(words)
        onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION)
    } != null

    /** Runs the main looper, its clock going as the device's does, while the app's background work (network, database) answers. */
    fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            windows().forEach(::giveSurfaces)
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The display's part: a video SurfaceView gets its surface once it has a callback (Robolectric's holder makes none). */
    private val surfaced = WeakHashMap<SurfaceView, Boolean>()

    private fun giveSurfaces(view: View) {
        if (view is SurfaceView && Shadow.extract<ShadowSurfaceView>(view).fakeSurfaceHolder.callbacks.isNotEmpty() &&
            surfaced.put(view, true) == null) giveSurface(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) giveSurfaces(view.getChildAt(i))
    }

    /** The window manager's part: the top window has the input focus. */
    private var focusedWindow: View? = null
    private val inputWindow get() = focusedWindow ?: activity.window.decorView

    private fun focusTopWindow() {
        val top = windows().lastOrNull() ?: return
        if (top === focusedWindow) return
        focusedWindow?.takeIf { it.isAttachedToWindow }?.let { Shadow.extract<ShadowViewRootImpl>(it.viewRootImpl).callWindowFocusChanged(false) }
        Shadow.extract<ShadowViewRootImpl>(top.viewRootImpl).callWindowFocusChanged(true)
        focusedWindow = top
        settle()
    }

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { global ->
        global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
    }

    /** Settles, writes the screen to target/screen.png and gives the activities started since and the texts on screen, the focused one's marked with ">". */
    fun show(): List<String> {
        settle()
        focusTopWindow()
        val roots = windows()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        for (root in roots) {
            val at = IntArray(2).also(root::getLocationOnScreen)
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val lines = mutableListOf("---- screen (target/screen.png) ----")
        generateSequence { shadowOf(activity.application).nextStartedActivity }
            .forEach { lines += "(started activity: $it data=${it.data} type=${it.type})" }
        roots.forEach { texts(it, it.findFocus(), lines) }
        return lines
    }

    private fun texts(view: View, focused: View?, lines: MutableList<String>, inFocus: Boolean = false) {
        if (!view.isShown) return
        val marked = inFocus || view === focused
        if (view is TextView && !view.text.isNullOrBlank()) lines += "${if (marked) ">" else " "} ${view.text}"
        if (view is ViewRootForTest) semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode, view.hasFocus(), lines)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), focused, lines, marked)
    }

    private fun semanticsTexts(node: SemanticsNode, hasFocus: Boolean, lines: MutableList<String>, inFocus: Boolean = false) {
        val marked = inFocus || hasFocus && node.config.getOrNull(SemanticsProperties.Focused) == true
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += "${if (marked) ">" else " "} $it" }
        node.children.forEach { semanticsTexts(it, hasFocus, lines, marked) }
    }

    companion object {
        const val QUALIFIERS = "w960dp-h540dp-land-television-mdpi"
        val KEYS = mapOf(
            "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
            "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
            "enter" to KeyEvent.KEYCODE_DPAD_CENTER, "back" to KeyEvent.KEYCODE_BACK,
        )
    }
}
