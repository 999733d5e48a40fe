/*
 * Player preferences, defaulting to normal 1.0x speed and automatic stream quality.
 */
package app.pellavia.tv.feat.player.model

import app.pellavia.mobile.domain.player.model.SimpleStreamQuality

data class PlayerSetting(
  val speed: Float = 1.0f,
  val quality: SimpleStreamQuality = SimpleStreamQuality.Auto
)
