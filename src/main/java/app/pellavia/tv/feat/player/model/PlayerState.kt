/*
 * Immutable player-screen snapshot holding the stream URL, metadata, the current episode and its
 * neighbours, and positions, with defaults of null, zero and isLast true.
 */
package app.pellavia.tv.feat.player.model

import app.pellavia.mobile.domain.player.model.StreamItem
import app.pellavia.tv.model.PlayMetadata

data class PlayerState(
  val streamUrl: String? = null,
  val playMetadata: PlayMetadata? = null,
  val currentPosition: Int = 0,
  val isLast: Boolean = true,
  val currentEpisode: StreamItem? = null,
  val playbackPosition: Long = 0,
  val prevEpisode: StreamItem? = null,
  val nextEpisode: StreamItem? = null
)
