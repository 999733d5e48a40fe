/*
 * Holds video player preferences whose defaults turn every boolean option on except autoPip, with
 * Auto stream quality and Fit scaling.
 */
package app.pellavia.mobile.domain.setting.model

import app.pellavia.mobile.domain.player.model.StreamQualityPref

data class PlayerSetting(
    val isPipEnable: Boolean = true,
    val defaultStreamQuality: StreamQualityPref = StreamQualityPref.Auto,
    val defaultVideoScale: VideoScalePref = VideoScalePref.Fit,
    val gestureVolumeEnable: Boolean = true,
    val pitchToZoom: Boolean = true,
    val gestureBrightnessEnable: Boolean = true,
    val doubleTapToPlay: Boolean = true,
    val doubleTapForward: Boolean = true,
    val autoplay: Boolean = true,
    val autoPip: Boolean = false
)
