/*
 * Declares suspending lookups for a StreamRequest: one yields a single URL string, the other a
 * full Streams listing, each wrapped in Result.
 */
package app.pellavia.mobile.domain.player

import app.pellavia.mobile.domain.player.model.StreamRequest
import app.pellavia.mobile.domain.player.model.Streams

interface StreamsRepository {
    suspend fun getStreamUrl(
        request: StreamRequest,
    ): Result<String>
    suspend fun fetchStreams(
        request: StreamRequest,
    ): Result<Streams>
}
