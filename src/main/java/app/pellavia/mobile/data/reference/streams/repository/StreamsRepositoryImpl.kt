/*
 * Resolves what a player needs for a content request. fetchStreams loads the content playlist from
 * the content service and maps it into Streams. getStreamUrl asks the service for an engine
 * payload and lets the engine parse it into a manifest. It then stores that manifest in the cache
 * and returns the cached URI as a string. Service failures come back as failed Results, while
 * parse failures are logged and still succeed.
 */
package app.pellavia.mobile.data.reference.streams.repository

import androidx.core.net.toUri

import app.pellavia.mobile.data.cache.ManifestCache
import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.data.reference.streams.mapper.mapToStreams
import app.pellavia.mobile.domain.content.model.Playlist
import app.pellavia.mobile.domain.player.StreamsRepository
import app.pellavia.mobile.domain.player.model.StreamRequest
import app.pellavia.mobile.domain.player.model.Streams
import app.pellavia.mobile.engine.Engine

import com.haroldadmin.cnradapter.NetworkResponse

import timber.log.Timber

class StreamsRepositoryImpl(
    private val contentService: ContentService,
    private val manifestsCache: ManifestCache,
    private val engine: Engine
) : StreamsRepository {

    /**
     * Every NetworkResponse other than Success gets the same generic failure message, so callers
     * cannot tell error kinds apart.
     */
    override suspend fun fetchStreams(request: StreamRequest): Result<Streams> {
        val playlistResponse = contentService.getContentPlaylistById(request.contentId)

        return if (playlistResponse is NetworkResponse.Success) {
            val streams = playlistResponse.body.data.mapToStreams(request)
            Result.success(streams)
        } else {
            Result.failure(Exception("error happened!"))
        }
    }

    private fun streamPlaceholder() = "https://cdn.streamhost.example/video-not-found/manifest.m3u8".toUri()

    /**
     * Maps a playlist the caller already holds, with no network call. It carries no override, so
     * it is reachable only through this concrete class.
     */
    suspend fun fetchStreams(playlist: Playlist, request: StreamRequest): Streams {
        return playlist.mapToStreams(request)
    }

    override suspend fun getStreamUrl(request: StreamRequest): Result<String> {
        // The service returns a plain String rather than a NetworkResponse, so thrown errors are
        // caught here. The return inside getOrElse leaves getStreamUrl at once, keeping only the
        // message.
        val engineResponse: String = kotlin.runCatching {
            contentService.getVideoStreamsEngine(
                request.contentId,
                request.playlistId,
                request.seasonId,
                request.episodeId,
                request.dubberId
            )
        }.getOrElse {
            return Result.failure(Exception(it.message))
        }

        val manifest = engine.parse(engineResponse)

        val exception = manifest.exceptionOrNull()
        return if (exception == null) {
            // getOrThrow cannot throw here, because the branch runs only when exceptionOrNull
            // returned null.
            val manifestUri = manifestsCache.saveToCacheAndGetUri(manifest.getOrThrow())

            Result.success(manifestUri.toString())
        } else {
            Timber.e(exception)

            // An unparsable manifest falls back to a placeholder stream
            Result.success(streamPlaceholder().toString())
        }
    }
}
