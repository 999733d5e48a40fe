/*
 * Converts a domain Season into a SeasonParcel, mapping each episode to an EpisodeParcel and each
 * episode's dubbers through mapToDubberParcel, keeping list order.
 */
package app.pellavia.tv.mapper

import app.pellavia.mobile.common.ui.models.EpisodeParcel
import app.pellavia.mobile.common.ui.models.SeasonParcel
import app.pellavia.mobile.domain.content.model.Episode
import app.pellavia.mobile.domain.content.model.Season

fun Season.mapToParcel(): SeasonParcel = SeasonParcel(
    id = this.id,
    title = this.title,
    episodes = this.episodes.map { it.mapToParcel() }
)

fun Episode.mapToParcel(): EpisodeParcel = EpisodeParcel(
    id = this.id,
    title = this.title,
    subtitle = this.subtitle,
    dubbers = this.dubbers.map { it.mapToDubberParcel() }
)
