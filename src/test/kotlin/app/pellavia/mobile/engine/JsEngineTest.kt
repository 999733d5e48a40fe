/*
 * Tests stream URL resolution. StreamsRepository runs a fetched script through the JS engine, and
 * the resulting manifest is written into ManifestCache and served through a content URI. The first
 * test reads that cached manifest back and checks its variant line. The second test checks three
 * things: a script whose parse promise rejects surfaces the rejection message, a failing Engine
 * makes the repository return a fixed placeholder URL for a film, and a serial request without
 * season and episode fails.
 */
package app.pellavia.mobile.engine

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.pellavia.mobile.data.cache.ManifestCache
import app.pellavia.mobile.data.reference.streams.repository.StreamsRepositoryImpl
import app.pellavia.mobile.domain.player.StreamsRepository
import app.pellavia.mobile.domain.player.model.StreamRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class JsEngineTest {
    private val koin get() = GlobalContext.get()

    @Test
    fun standInScriptBecomesTheCachedManifestThroughXhrAndPromise() {
        val episode = StreamRequest(contentId = "201", playlistId = "201", dubberId = "4", seasonId = "20101", episodeId = "201102")
        // getOrThrow rethrows the failure held in the Result, so a resolution error fails the test
        // with its own cause.
        val uri = runBlocking { koin.get<StreamsRepository>().getStreamUrl(episode) }.getOrThrow()

        assertEquals("content://app.pellavia.tv.provider/manifests/masterManifest.m3u8", uri)
        val manifest = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
            .openInputStream(Uri.parse(uri))!!.reader().readText()
        assertTrue(manifest, manifest.startsWith("#EXTM3U\n"))
        // The media path joins contentId, seasonId, episodeId and dubberId of the request in that
        // order (201-20101-201102-4), so a swapped field breaks the match.
        assertTrue(manifest, Regex("#EXT-X-STREAM-INF:BANDWIDTH=72000,.*\nhttps://\\d+m\\.tv\\.localhost/media/201-20101-201102-4/720/index\\.m3u8\n").containsMatchIn(manifest))
    }

    @Test
    fun aRejectedScriptFallsBackToThePlaceholderAndARefusedRequestFails() {
        val rejecting = "function createApi() { return { parse: function () { return Promise.reject(new Error('no streams')); } }; }"
        // The error message of the rejected promise must come back in the failed Result.
        val rejected = runBlocking { JsEngine().parse(rejecting) }
        assertTrue(rejected.exceptionOrNull()?.message.orEmpty().contains("no streams"))

        val film = StreamRequest(contentId = "112", playlistId = "", dubberId = "", seasonId = null, episodeId = null)
        val failingEngine = object : Engine {
            override suspend fun parse(engine: String) = rejected
        }
        // Only the engine is replaced here; the other dependencies come from the started app's
        // Koin.
        val placeholder = runBlocking { StreamsRepositoryImpl(koin.get(), ManifestCache(koin.get()), failingEngine).getStreamUrl(film) }
        assertEquals("https://cdn.streamhost.example/video-not-found/manifest.m3u8", placeholder.getOrThrow())

        // A serial with null seasonId and episodeId must fail outright rather than fall back to
        // the placeholder URL.
        val serialWithoutEpisode = film.copy(contentId = "201", playlistId = "201", dubberId = "4")
        assertTrue(runBlocking { koin.get<StreamsRepository>().getStreamUrl(serialWithoutEpisode) }.isFailure)
    }
}
