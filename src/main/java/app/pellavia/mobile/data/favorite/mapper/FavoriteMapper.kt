/*
 * Converts favorites between the stored entity, the domain item and the server response.
 */
package app.pellavia.mobile.data.favorite.mapper

import app.pellavia.mobile.data.favorite.db.FavoriteEntity
import app.pellavia.mobile.data.favorite.model.FavoriteResponse
import app.pellavia.mobile.domain.favorite.model.FavoriteItem
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Drops serverId, the deleted flag and the timestamps.
 */
internal fun FavoriteEntity.mapToFavoriteDTO() = FavoriteItem(
    id = id,
    title = title,
    poster = poster,
    country = country,
)

/**
 * Both timestamps take the current time; serverId and isDeleted keep their defaults.
 */
internal fun FavoriteItem.mapToFavoriteEntity() = FavoriteEntity(
    id = id,
    title = title,
    poster = poster,
    country = country,
    createdAt = System.currentTimeMillis(),
    updatedAt = System.currentTimeMillis(),
)

internal fun FavoriteResponse.mapToFavoriteEntity(): FavoriteEntity {
    // The content id becomes the key and the response id becomes the serverId; createdAt keeps the
    // instant of addedAt, since the zone change does not move it, and the seconds-times-1000 step
    // drops any sub-second part.
    return FavoriteEntity(
        id = content.id.toString(),
        poster = content.poster.medium ?: content.poster.original ?: "",
        serverId = id.toString(),
        title = content.title.translated ?: content.title.original ?: "Название потеряли по дороге :)",
        country = content.countries.firstOrNull()?.name ?: "",
        createdAt = ZonedDateTime.parse(addedAt)
            .withZoneSameInstant(ZoneId.systemDefault().rules.getOffset(Instant.now()))
            .toEpochSecond() * 1000,
        updatedAt = System.currentTimeMillis(),
    )
}
