/*
 * Holds playback speed and stream quality in one PlayerSetting state flow, exposed read-only. Each
 * setter launches a coroutine on the given scope that emits a copy with one field changed, so a
 * getter read right after a setter may still return the old value.
 */
package app.pellavia.tv.feat.player.parameters

import app.pellavia.mobile.domain.player.model.SimpleStreamQuality
import app.pellavia.tv.feat.player.model.PlayerSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LocalPlayerParameterHolder(
    private val coroutineScope: CoroutineScope
) : PlayerParameterHolder {

    private val _settings = MutableStateFlow(PlayerSetting())
    val settings: StateFlow<PlayerSetting>
        get() = _settings.asStateFlow()

    /**
     * The copy reads the value when the coroutine runs, not when this setter is called.
     */
    override fun setPlaySpeed(speed: Float) {
        coroutineScope.launch {
            _settings.emit(_settings.value.copy(speed = speed))
        }
    }

    override val playSpeed: Float
        get() = _settings.value.speed

    override fun setPlayerQuality(quality: SimpleStreamQuality) {
        coroutineScope.launch {
            _settings.emit(_settings.value.copy(quality = quality))
        }
    }

    override val playerQuality: SimpleStreamQuality
        get() = _settings.value.quality
}
