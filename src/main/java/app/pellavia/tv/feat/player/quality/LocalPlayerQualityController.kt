/*
 * Backs a quality picker by turning qualityList into labels, tracking the selected index and
 * forwarding choices to a PlayerParameterHolder. Both flows are seeded once from the holder at
 * construction.
 */
package app.pellavia.tv.feat.player.quality

import app.pellavia.mobile.domain.player.model.SimpleStreamQuality
import app.pellavia.tv.feat.player.parameters.PlayerParameterHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalPlayerQualityController(
    private val playerParameterDelegate: PlayerParameterHolder
) {

    private val qualityList = listOf(
        SimpleStreamQuality.Auto,
        SimpleStreamQuality.SD,
        SimpleStreamQuality.High
    )

    /**
     * Initializers run top to bottom, so qualityList must stay declared above these flows.
     */
    private val _qualityData = MutableStateFlow(convertQualityValues())
    val qualityData: StateFlow<List<String>>
        get() = _qualityData.asStateFlow()

    private val _selectedIndex = MutableStateFlow(restoreCurrentQuality())
    val qualitySelectedIndex: StateFlow<Int>
        get() = _selectedIndex.asStateFlow()

    /**
     * An index outside 0..2 throws before the selection changes. The index updates at once, but
     * the holder may apply the quality later.
     */
    fun applyQuality(index: Int) {
        playerParameterDelegate.setPlayerQuality(qualityList[index])
        _selectedIndex.value = index
    }

    private fun convertQualityValues(): List<String> {
        return qualityList.map {
            when (it) {
                SimpleStreamQuality.Auto -> "Авто"
                SimpleStreamQuality.High -> "Высокое"
                SimpleStreamQuality.SD -> "Низкое"
            }
        }
    }

    /**
     * Gives -1 when the holder's quality is not in qualityList.
     */
    private fun restoreCurrentQuality(): Int {
        return qualityList.indexOf(playerParameterDelegate.playerQuality)
    }
}
