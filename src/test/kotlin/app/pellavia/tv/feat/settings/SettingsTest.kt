/*
 * Robolectric tests that drive the TV app's settings screens through AppScreen, polling with
 * waitFor until the expected text, QR code or navigation destination appears. Beside the UI, each
 * test reaches into the global Koin container. It authorizes QR keys as a second device would,
 * seeds local favourites and history, and registers its own GetNewUpdatesUseCase. checkAnswers has
 * to run before the Update screen opens, because that screen runs the check when it opens.
 * online() has to run before an update is downloaded, because the download waits for a validated
 * network.
 */
package app.pellavia.tv.feat.settings

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.mobile.domain.update.UpdateRepository
import app.pellavia.mobile.domain.update.model.UpdateMeta
import app.pellavia.mobile.domain.update.usecase.GetNewUpdatesUseCase
import app.pellavia.mobile.feature.updates.utils.MD5
import app.pellavia.tv.R
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.host.TvRunner

/**
 * The qualifiers give a 960x540dp landscape television configuration at mdpi, so the app loads its
 * TV resources and layouts.
 */
@RunWith(TvRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SettingsTest {
    /**
     * A getter rather than a stored value, so every use reads the current global container,
     * including modules that checkAnswers loads later.
     */
    private val koin get() = GlobalContext.get()
    private fun str(id: Int) = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    @Test
    fun qrLoginShowsTheAccountAndLogoutClearsItAndShowsANewCode() {
        val app = AppScreen()
        app.homeMenu(R.id.rowMenuSettingsAction)
        app.waitFor("settings menu") { app.shows(str(R.string.msg_setting_account)) }
        app.click(str(R.string.msg_setting_account))
        var key: String? = null
        // The predicate stores the last code it reads from the screen, so when the wait ends, key
        // holds the code that is shown.
        app.waitFor("QR code") { app.qrCode().also { key = it } != null }

        // Authorizes the shown key from the test side, as a phone scanning the code would;
        // getOrThrow fails the test if the Result is a failure.
        runBlocking { koin.get<AuthRepository>().authorizeQrCode(key!!).getOrThrow() }
        val name = "Тестовый Зритель"
        // The name appears only after the app's own polling sees the authorized key and loads the
        // account.
        app.waitFor("account from /me after a poll") { app.shows(name) }
        assertTrue(app.shows(str(R.string.msg_auth_you_login_as) + name))
        runBlocking {
            koin.get<FavoriteRepository>().addToFavorite(FavoriteItem("101", "t", "p", "c"))
            koin.get<HistoryRepository>().updateHistoryItem(HistoryItem(
                id = "103", title = "t", poster = "", duration = 60_000, playlistId = "p", currentPosition = 42_000,
                dubberId = "1", season = null, episode = null, episodeNumber = null, seasonNumber = null,
                description = null, isAnime = false, dubberName = ""))
        }
        // One favourite plus one history entry, so localItems is 2 before logout.
        assertEquals(2, localItems())

        app.click(str(R.string.msg_logout))
        var newKey: String? = null
        // The new code must differ from the old one; otherwise the wait could end on the stale
        // code that was shown before logout.
        app.waitFor("a new QR code") { app.qrCode().also { newKey = it }.let { it != null && it != key } }
        assertFalse(app.shows(name))
        // Polled rather than asserted, since the local stores may be cleared after the new code is
        // already shown.
        app.waitFor("local favourites and history cleared") { localItems() == 0 }
        // Authorizing the fresh key shows that login works again after a logout.
        runBlocking { koin.get<AuthRepository>().authorizeQrCode(newKey!!).getOrThrow() }
        app.waitFor("login with the new code") { app.shows(name) }
    }

    @Test
    fun backLeavesTheChildThenSettings() {
        val app = AppScreen()
        app.homeMenu(R.id.rowMenuSettingsAction)
        app.waitFor("settings menu") { app.shows(str(R.string.msg_setting_about_app)) }
        app.click(str(R.string.msg_setting_about_app))
        app.waitFor("about") { app.shows(str(R.string.msg_contact_telegram)) && app.shows(str(R.string.msg_main_settings)) }
        assertTrue(app.shows("${str(R.string.msg_version)} 1.1.1"))

        app.key(KeyEvent.KEYCODE_BACK)
        // The first Back pops only the About child and leaves the settings destination on top.
        app.waitFor("settings menu again") { !app.shows(str(R.string.msg_contact_telegram)) && app.shows(str(R.string.msg_setting_account)) }
        assertEquals(R.id.settingsFragment, app.nav.currentDestination?.id)
        app.key(KeyEvent.KEYCODE_BACK)
        // The second Back leaves settings for the home destination.
        app.waitFor("home") { app.nav.currentDestination?.id == R.id.mainFragment }
    }

    @Test
    fun updateDownloadsTheCheckedApkIntoTheCacheAndStartsItsInstall() {
        // Must run before the Update screen opens, so that the download's network constraint is
        // met.
        online()
        val app = openUpdates()
        app.waitFor("new version") { app.shows(str(R.string.update_state_new_version_installed)) }
        app.click(str(R.string.btn_update))
        var install: Intent? = null
        // Waits up to 30 rounds for the download. nextStartedActivity removes the intent from the
        // shadow application's queue, so each intent is seen once.
        app.waitFor("install intent", 30) { shadowOf(app.activity.application).nextStartedActivity?.also { install = it } != null }

        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer gets a content URI under the app's provider authority, not a file path; it
        // names the same cached file whose checksum is checked below.
        assertEquals("content://app.pellavia.tv.provider/updates/Pellavia-Update.apk", install!!.data.toString())
        // Runs the version check again to get the expected hash and compares it with the
        // downloaded APK in the cache.
        val meta = runBlocking { koin.get<GetNewUpdatesUseCase>()().getOrThrow() }
        assertTrue(MD5.checkMD5(meta.md5Hash, File(app.activity.cacheDir, "updates/Pellavia-Update.apk")))
    }

    @Test
    fun aWrongChecksumFailsTheDownloadWithTheErrorToast() {
        online()
        val real = koin.get<UpdateRepository>()
        // Keeps the real update metadata but swaps in a checksum that the downloaded file does not
        // match.
        checkAnswers { real.getLastUpdate().map { it.copy(md5Hash = "0".repeat(32)) } }
        val app = openUpdates()
        app.waitFor("new version") { app.shows(str(R.string.btn_update)) }
        app.click(str(R.string.btn_update))
        app.waitFor("error toast", 30) { ShadowToast.getTextOfLatestToast() == str(R.string.msg_update_error) }
        // After the checksum fails, no install activity has been started.
        assertNull(shadowOf(app.activity.application).nextStartedActivity)
        app.waitFor("Update button back") { app.shows(str(R.string.btn_update)) }
    }

    @Test
    fun sameVersionSaysLastVersionInstalledAndAFailedCheckShowsTheError() {
        val real = koin.get<UpdateRepository>()
        // The real metadata, marked as having no update available.
        checkAnswers { real.getLastUpdate().map { it.copy(isUpdateAvailable = false) } }
        val app = openUpdates()
        app.waitFor("last version") { app.shows(str(R.string.update_state_last_version_installed)) }
        assertFalse(app.shows(str(R.string.btn_update)))

        app.key(KeyEvent.KEYCODE_BACK)
        app.waitFor("settings menu again") { !app.shows(str(R.string.update_state_last_version_installed)) }
        // Takes effect because the Update screen runs the check again when it is reopened below.
        checkAnswers { Result.failure(IOException("offline")) }
        app.click(str(R.string.other_title_check_update))
        app.waitFor("error screen") { app.shows(str(R.string.msg_something_went_wrong)) }
    }

    /** The local favourites plus history items (both flows start with an empty list, so look past it). */
    private fun localItems() = runBlocking {
        // Each flow gets up to 1000 ms to emit a non-empty list; a flow that stays empty gives
        // null, counted as 0. One favourite and one history entry give 2.
        listOf(koin.get<FavoriteRepository>().observeFavoriteList(), koin.get<HistoryRepository>().getHistory())
            .sumOf { withTimeoutOrNull(1000) { it.first { items -> items.isNotEmpty() } }?.size ?: 0 }
    }

    /**
     * Opens Settings from the home menu, then the update check, and returns the same AppScreen for
     * the test to keep driving.
     */
    private fun openUpdates() = AppScreen().also { app ->
        app.homeMenu(R.id.rowMenuSettingsAction)
        app.waitFor("settings menu") { app.shows(str(R.string.other_title_check_update)) }
        app.click(str(R.string.other_title_check_update))
    }

    /** The version check (each Update screen runs it anew) answers [answer]. */
    private fun checkAnswers(answer: suspend () -> Result<UpdateMeta>) = loadKoinModules(module {
        // getLastUpdate calls answer on every check, so a lambda wrapping the real repository
        // still fetches live metadata each time.
        single { GetNewUpdatesUseCase(object : UpdateRepository { override suspend fun getLastUpdate() = answer() }) }
    })

    /** The device's network is up and validated, which WorkManager's network constraint waits for. */
    private fun online() {
        val connectivity = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Attaches the capabilities to the currently active network, which is what the
        // connectivity shadow reports to callers.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
}
