/*
 * Builds the player's Streams list from a domain Playlist or a PlaylistResponse, keeping only
 * episodes voiced by the requested dubber. For serial content, seasons are flattened into one
 * StreamItem list, and currentPosition is set to the index of the requested season and episode.
 * Non-serial content yields a single item. The response path also orders seasons and episodes by
 * the leading number in their labels.
 */
package app.pellavia.mobile.data.reference.streams.mapper

import app.pellavia.mobile.data.content.model.EpisodeResponse
import app.pellavia.mobile.data.content.model.PlaylistResponse
import app.pellavia.mobile.data.content.model.SeasonResponse
import app.pellavia.mobile.domain.content.model.Playlist
import app.pellavia.mobile.domain.content.model.Season
import app.pellavia.mobile.domain.player.model.StreamItem
import app.pellavia.mobile.domain.player.model.StreamRequest
import app.pellavia.mobile.domain.player.model.Streams

fun Playlist.mapToStreams(request: StreamRequest): Streams {
    val serial = isSerial
    val streams = mutableListOf<StreamItem>()
    // Stays 0 when no item matches the request, so playback then starts at the first stream.
    var currentStreamIndex = 0
    if (serial) {
        seasons.flatMap { season -> season.mapToStreamItem(request) }
            .forEach { item ->
                streams.add(item)
                // The last matching item becomes the current one
                if (item.episodeId == request.episodeId && item.seasonId == request.seasonId) {
                    currentStreamIndex = streams.size - 1
                }
            }
    } else {
        // Non-serial content gets exactly one item, so the default currentPosition of 0 points at
        // it.
        streams.add(StreamItem(""))
    }
    return Streams(
        dubberId = request.dubberId,
        currentPosition = currentStreamIndex,
        isSerial = serial,
        streams = streams,
    )
}

fun PlaylistResponse.mapToStreams(request: StreamRequest): Streams {
    // Unlike the domain path, seriality here comes from having at least one season rather than
    // from a flag.
    val serial = seasons.isNotEmpty()
    val streams = mutableListOf<StreamItem>()
    var currentStreamIndex = 0
    if (!serial) {
        streams.add(StreamItem(""))
    } else {
        seasons
            // Season labels may carry a text prefix, so sort by their leading number
            .sortedWith(
                compareBy<SeasonResponse> {
                    // Example: "3" gives 3 directly; "Season 12" fails toIntOrNull, so the regex
                    // skips the non-digits and captures 12; a label with no digits sorts as 0.
                    // Labels with equal keys keep their relative order, because sortedWith is
                    // stable.
                    it.number.toIntOrNull()
                        ?: Regex("^\\D*(\\d+)").find(it.number)?.groupValues?.get(1)?.toInt()
                        ?: 0
                }
            )
            .flatMap { season -> season.mapToStreamItemDTO(request) }
            .forEach { item ->
                streams.add(item)
                // The last matching item becomes the current one
                if (item.episodeId == request.episodeId && item.seasonId == request.seasonId) {
                    currentStreamIndex = streams.size - 1
                }
            }
    }
    return Streams(
        dubberId = request.dubberId,
        currentPosition = currentStreamIndex,
        isSerial = serial,
        streams = streams,
    )
}

/**
 * Episodes keep their source order here, unlike the response path, which sorts them.
 */
fun Season.mapToStreamItem(request: StreamRequest): List<StreamItem> {
    return this.episodes.filter { episode ->
        episode.dubbers.any { dubber ->
            dubber.id == request.dubberId
        }
    }.map {
        StreamItem(it.title, it.title, this.title, it.id, this.id)
    }
}

fun SeasonResponse.mapToStreamItemDTO(request: StreamRequest): List<StreamItem> {
    return this.episodes
        .filter { episodeDTO ->
            episodeDTO.dubbers.any { dubberDTO ->
                dubberDTO.id.toString() == request.dubberId
            }
        }
        // Episode labels may carry a text prefix, so sort by their leading number
        .sortedWith(
            compareBy<EpisodeResponse> {
                it.number.toIntOrNull()
                    ?: Regex("^\\D*(\\d+)").find(it.number)?.groupValues?.get(1)?.toInt()
                    ?: 0
            }
        )
        .map { episodeDTO ->
            StreamItem(
                episodeDTO.title ?: "",
                episodeDTO.number,
                this.number,
                episodeDTO.id.toString(),
                this.id.toString(),
            )
        }
}
