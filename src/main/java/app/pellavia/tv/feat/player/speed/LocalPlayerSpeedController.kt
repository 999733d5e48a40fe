/*
 * Holds a fixed list of playback speeds, exposes their labels and the selected index as state
 * flows, and writes chosen speeds to the shared parameter holder.
 */
package app.pellavia.tv.feat.player.speed

import app.pellavia.tv.feat.player.parameters.PlayerParameterHolder

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalPlayerSpeedController(
    private val playerParameterDelegate: PlayerParameterHolder,
) {

    /**
     * Declared before both flows because property initializers run top to bottom and both read
     * this list.
     */
    private val speedList = listOf(0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

    private val _speedData = MutableStateFlow(convertSpeedValues())
    val speedData: StateFlow<List<String>> get() = _speedData.asStateFlow()

    private val _selectedIndex = MutableStateFlow(restoreCurrentSpeed())
    val speedSelectedIndex: StateFlow<Int> get() = _selectedIndex.asStateFlow()

    private fun convertSpeedValues(): List<String> =
        speedList.map { speed ->
            if (speed == 1.0f) "Обычная" else "${speed}x"
        }

    /**
     * Returns -1 when the stored speed matches no entry, for example 1.1f.
     */
    private fun restoreCurrentSpeed(): Int =
        speedList.indexOf(playerParameterDelegate.playSpeed)

    /**
     * The index must lie in 0..7, or the list lookup throws.
     */
    fun applySpeed(index: Int) {
        playerParameterDelegate.setPlaySpeed(speedList[index])
        _selectedIndex.value = index
    }
}
