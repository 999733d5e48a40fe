/*
 * Converts watch-history records between the stored entity, the domain HistoryItem and the server
 * HistoryResponse. Entity-to-item adds a Russian "season, episode" caption for serials.
 * Item-to-entity marks a serial when a season id is present and stamps both timestamps with the
 * current time. Response-to-entity flattens the nested content, dubber, season, episode and
 * playlist objects and turns text timestamps into epoch milliseconds.
 */
package app.pellavia.mobile.data.history.mapper

import app.pellavia.mobile.data.history.db.HistoryEntity
import app.pellavia.mobile.data.history.model.HistoryResponse
import app.pellavia.mobile.domain.history.model.HistoryItem
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The caption is only built when isSerial is set; for example seasonNumber "2" and episodeNumber
 * "5" give "2 сезон, 5 серия", and non-serials get an empty string.
 */
fun HistoryEntity.mapToHistoryItemModel(): HistoryItem {
    return HistoryItem(
        id = id,
        title = title,
        isDeleted = isDeleted,
        poster = poster,
        duration = duration,
        playlistId = playlistId,
        currentPosition = currentPosition,
        dubberId = dubber,
        season = season,
        episode = episode,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        description = if (isSerial) "${seasonNumber} сезон, ${episodeNumber} серия" else "",
        isAnime = isAnime,
        dubberName = dubberName
    )
}

/**
 * createdAt and updatedAt both take the current time, so mapping an existing item back also resets
 * its creation time, and serverId and isDeleted are not set here.
 */
fun HistoryItem.mapToEntity(): HistoryEntity {
    return HistoryEntity(
        id = id,
        title = title,
        poster = poster,
        duration = duration,
        isAnime = isAnime,
        currentPosition = currentPosition,
        isSerial = season != null,
        playlistId = playlistId,
        dubber = dubberId,
        season = season,
        episode = episode,
        dubberName = dubberName,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        createdAt = System.currentTimeMillis(),
        updatedAt = System.currentTimeMillis(),
    )
}

/**
 * Both timestamps must be ISO text with an offset or the parse throws; moving to the system offset
 * keeps the same instant, and seconds times 1000 drops any sub-second part.
 */
fun HistoryResponse.mapToHistoryEntity(): HistoryEntity {
    // The entity id is the content id, and the server's history id goes to serverId. The title
    // falls back from translated to original to a fixed placeholder, and the poster from medium to
    // original to empty.
    return HistoryEntity(
        id = content.id.toString(),
        title = content.title.translated ?: content.title.original ?: "Название потеряли по дороге :)",
        poster = content.poster.medium ?: content.poster.original ?: "",
        duration = duration,
        serverId = id.toString(),
        isDeleted = false,
        isAnime = content.isAnime,
        currentPosition = stoppedAt,
        isSerial = season != null,
        playlistId = playlist.id,
        dubber = dubber.id.toString(),
        season = season?.id?.toString(),
        episode = episode?.id?.toString(),
        dubberName = dubber.name,
        seasonNumber = season?.number,
        episodeNumber = episode?.number,
        createdAt = ZonedDateTime.parse(addedAt)
            .withZoneSameInstant(ZoneId.systemDefault().rules.getOffset(Instant.now()))
            .toEpochSecond() * 1000,
        updatedAt = ZonedDateTime.parse(updatedAt)
            .withZoneSameInstant(ZoneId.systemDefault().rules.getOffset(Instant.now()))
            .toEpochSecond() * 1000
    )
}
