package app.pellavia.tv.feat.catalog

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.host.Device
import stubs.host.TvRunner

/** The catalog as its user reaches it from the launcher, driven as the start command drives the app. */
@RunWith(TvRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
class CatalogTest {
    private val device = Device()

    /** The keys pressed in turn, then the texts on screen. */
    private fun press(vararg keys: String): List<String> {
        keys.forEach(device::press)
        return device.show().map { it.drop(2) }
    }

    @Test
    fun `the row pages past page 1, the description follows focus and Enter opens the focused title`() {
        device.start()
        device.show()
        press("right", "enter") // the update dialog: later
        press("right", "enter") // the home's top menu: catalog
        var screen = press("right")
        assertTrue(screen.toString(), "Облачная фабрика" in screen && "2023 • Япония • Фэнтези • Семейный" in screen)
        // 15 titles a page: the row's 17th title is page 2's second.
        screen = press(*Array(15) { "right" })
        assertTrue(screen.toString(), "Хранители ветра" in screen)
        screen = press("enter")
        assertTrue(screen.toString(), "Kaze no Mamori" in screen && "Смотреть" in screen)
    }
}
