/*
 * Contract for writing and reading playback speed and stream quality, which the player settings
 * screens depend on.
 */
package app.pellavia.tv.feat.player.parameters

import app.pellavia.mobile.domain.player.model.SimpleStreamQuality

interface PlayerParameterHolder {

    fun setPlaySpeed(speed: Float)

    fun setPlayerQuality(quality: SimpleStreamQuality)

    val playSpeed: Float

    val playerQuality: SimpleStreamQuality
}
