/*
 * Converts list items, content details and history entries into the player's PlayMetadata, and
 * turns PlayMetadata back into a HistoryItem. Poster strings become Uri values through Uri.parse
 * on the way in and strings through toString on the way out. Missing progress and dubber values
 * get defaults only when building history.
 */
package app.pellavia.tv.mapper

import android.net.Uri

import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.mobile.domain.content.detail.ContentDetail
import app.pellavia.mobile.domain.history.model.HistoryItem
import app.pellavia.tv.model.PlayMetadata

/**
 * A non-null episodeId argument overrides the item's own episodeId; passing null keeps the item's
 * value.
 */
fun SelectItemModelTV.mapToPlayMetadata(episodeId: String? = null): PlayMetadata =
    PlayMetadata(
        id = this.contentId,
        title = this.title,
        season = this.seasonId,
        episode = episodeId ?: this.episodeId,
        playlistId = this.playlistId,
        dubberId = this.dubberId,
        isDirectorsCut = this.isDirectorsCut,
        artUri = Uri.parse(this.poster),
    )

/**
 * The caller supplies the id; season, episode and playlist are omitted, so PlayMetadata's defaults
 * apply.
 */
fun ContentDetail.mapToPlayMetadata(contentId: String): PlayMetadata =
    PlayMetadata(
        id = contentId,
        title = this.title.title,
        dubberId = this.defaultDubberId,
        artUri = Uri.parse(this.posters.medium),
    )

/**
 * Copies the stored duration and position into the metadata's playback fields.
 */
fun HistoryItem.mapToPlayMetadata(): PlayMetadata =
    PlayMetadata(
        id = this.id,
        title = this.title,
        season = this.season,
        episode = this.episode,
        dubberId = this.dubberId,
        playlistId = this.playlistId,
        artUri = Uri.parse(this.poster),
        playbackDurationMillis = this.duration,
        playbackPositionMillis = this.currentPosition
    )

/**
 * A null duration or position becomes 0 and a null dubberId becomes an empty string; the episode
 * and season numbers are always null.
 */
fun PlayMetadata.mapToHistoryItem(): HistoryItem =
    HistoryItem(
        id = this.id,
        title = this.title,
        poster = this.artUri.toString(),
        duration = this.playbackDurationMillis ?: 0,
        currentPosition = this.playbackPositionMillis ?: 0,
        season = this.season,
        episode = this.episode,
        episodeNumber = null,
        seasonNumber = null,
        description = this.description,
        dubberId = this.dubberId ?: "",
        playlistId = this.playlistId,
        isAnime = this.isAnime,
        dubberName = this.dubberName
    )
