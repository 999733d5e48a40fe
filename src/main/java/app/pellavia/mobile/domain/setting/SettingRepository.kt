/*
 * Declares a single source of RemoteConfig values, delivered as a Flow.
 */
package app.pellavia.mobile.domain.setting

import app.pellavia.mobile.domain.setting.model.RemoteConfig
import kotlinx.coroutines.flow.Flow

interface SettingRepository {

    fun getRemoteConfigs(): Flow<RemoteConfig>
}
