/*
 * Maps a Preferences DataStore to and from the app and player setting models, and reads one flag
 * from Firebase Remote Config. Reads use each stored key when present and a fixed default when it
 * is absent, so an empty store still yields complete settings. Writes take a whole AppSetting and
 * store each of its fields under its own key in one edit. The player settings are built from the
 * same preferences snapshot as the app settings they are nested in.
 */
package app.pellavia.mobile.data.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import app.pellavia.mobile.data.preference.DataStoreKeys
import app.pellavia.mobile.domain.player.model.StreamQualityPref
import app.pellavia.mobile.domain.setting.SettingRepository
import app.pellavia.mobile.domain.setting.model.AppSetting
import app.pellavia.mobile.domain.setting.model.PersonalCatalogPref
import app.pellavia.mobile.domain.setting.model.PlayerSetting
import app.pellavia.mobile.domain.setting.model.RemoteConfig
import app.pellavia.mobile.domain.setting.model.VideoScalePref

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class SettingRepositoryImpl(
    private val datastore: DataStore<Preferences>
) : SettingRepository {

    /**
     * Every DataStore emission is mapped again, so a collector gets a new PlayerSetting after any
     * write, even one that changes only a non-player key. The reading and mapping run on the IO
     * dispatcher.
     */
    fun getPlayerSetting(): Flow<PlayerSetting> = datastore.data
        .map { it.toPlayerSettings() }
        .flowOn(Dispatchers.IO)

    fun getAppSetting(): Flow<AppSetting> = datastore.data
        .map { it.toAppSetting() }
        .flowOn(Dispatchers.IO)

    /**
     * The returned flow emits once, with the value active when this is called. A fetch that
     * finishes later does not emit again, so the new value shows only on a later call. The first
     * field is always true.
     */
    override fun getRemoteConfigs(): Flow<RemoteConfig> {
        val remoteConfig = Firebase.remoteConfig
        // Fetch is started but not awaited; the currently active value is read below.
        remoteConfig.fetchAndActivate()

        return flowOf(
            RemoteConfig(
                true,
                remoteConfig[RC_IS_ENABLE_AUTH_V2].asBoolean()
            )
        )
    }

    /**
     * All keys are written in one edit, so collectors of the read flows never see a partly applied
     * setting.
     */
    suspend fun updateAppSetting(setting: AppSetting) {
        datastore.edit { prefs ->
            setting.updatePreferences(prefs)
        }
    }

    /**
     * Defaults for missing keys: notifications on and the Favorite catalog tab.
     */
    private fun Preferences.toAppSetting(): AppSetting = AppSetting(
        this[DataStoreKeys.settingNotificationUpdate] ?: true,
        PersonalCatalogPref.fromCode(
            this[DataStoreKeys.settingPersonalCatalogPref] ?: PersonalCatalogPref.Favorite.code
        ),
        toPlayerSettings()
    )

    /**
     * Every boolean defaults to true except auto PiP, which defaults to false. Missing quality and
     * scale codes fall back to Auto and Fit.
     */
    private fun Preferences.toPlayerSettings(): PlayerSetting = PlayerSetting(
        this[DataStoreKeys.settingPlayerPipEnable] ?: true,
        StreamQualityPref.fromCode(
            this[DataStoreKeys.settingPlayerPrefQuality] ?: StreamQualityPref.Auto.code
        ),
        VideoScalePref.fromCode(
            this[DataStoreKeys.settingPlayerPrefScale] ?: VideoScalePref.Fit.code
        ),
        this[DataStoreKeys.settingPlayerGestureVolume] ?: true,
        this[DataStoreKeys.settingPlayerPitchToZoom] ?: true,
        this[DataStoreKeys.settingPlayerGestureBrightness] ?: true,
        this[DataStoreKeys.settingPlayerMiddleTap] ?: true,
        this[DataStoreKeys.settingPlayerDoubleTapToSeek] ?: true,
        this[DataStoreKeys.settingPlayerAutoplayNextEpisode] ?: true,
        this[DataStoreKeys.settingPlayerAutoPip] ?: false
    )

    /**
     * Writes all twelve keys that the two readers above consult, so every stored field is
     * replaced, not merged.
     */
    private fun AppSetting.updatePreferences(preferences: MutablePreferences) {
        preferences[DataStoreKeys.settingNotificationUpdate] = updateNotificationEnabled
        preferences[DataStoreKeys.settingPersonalCatalogPref] = personalCatalogActiveTab.code
        preferences[DataStoreKeys.settingPlayerPipEnable] = playerSetting.isPipEnable
        preferences[DataStoreKeys.settingPlayerPrefQuality] = playerSetting.defaultStreamQuality.code
        preferences[DataStoreKeys.settingPlayerPrefScale] = playerSetting.defaultVideoScale.code
        preferences[DataStoreKeys.settingPlayerGestureVolume] = playerSetting.gestureVolumeEnable
        preferences[DataStoreKeys.settingPlayerGestureBrightness] = playerSetting.gestureBrightnessEnable
        preferences[DataStoreKeys.settingPlayerMiddleTap] = playerSetting.doubleTapToPlay
        preferences[DataStoreKeys.settingPlayerDoubleTapToSeek] = playerSetting.doubleTapForward
        preferences[DataStoreKeys.settingPlayerAutoplayNextEpisode] = playerSetting.autoplay
        preferences[DataStoreKeys.settingPlayerPitchToZoom] = playerSetting.pitchToZoom
        preferences[DataStoreKeys.settingPlayerAutoPip] = playerSetting.autoPip
    }

    private companion object {
        /**
         * Remote Config parameter read in getRemoteConfigs to fill the auth v2 flag.
         */
        const val RC_IS_ENABLE_AUTH_V2 = "rc_is_enable_auth_system_v2"
    }
}
