/*
 * Holds the typed Preferences DataStore keys that the app reads and writes: sign-in state and
 * account details, player toggles, player quality and scale choices, a notification toggle and a
 * catalog preference. Each key pairs a value type with a stored name, so a read through a key
 * gives that type, or null when nothing is set.
 */
package app.pellavia.mobile.data.preference

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object DataStoreKeys {
    /**
     * The quoted strings are the names saved on disk. Renaming one leaves values already saved
     * under the old name out of reach, while the Kotlin property names can change freely.
     */
    val userIsLogin = booleanPreferencesKey("userIsLogin")
    val accessToken = stringPreferencesKey("accessToken")
    val accountName = stringPreferencesKey("accountName")
    val accountAvatar = stringPreferencesKey("accountAvatar")
    val accountEmail = stringPreferencesKey("accountEmail")
    val accountId = stringPreferencesKey("accountId")

    val settingPlayerPipEnable = booleanPreferencesKey("setting_player_pip_enable")
    val settingPlayerGestureVolume = booleanPreferencesKey("setting_player_gesture_volume")
    val settingPlayerGestureBrightness = booleanPreferencesKey("setting_player_gesture_brightness")
    val settingPlayerMiddleTap = booleanPreferencesKey("setting_player_middle_tap")
    val settingPlayerDoubleTapToSeek = booleanPreferencesKey("setting_player_double_tap_to_seek")
    val settingPlayerAutoplayNextEpisode = booleanPreferencesKey("setting_player_autoplay_enable")
    val settingPlayerPitchToZoom = booleanPreferencesKey("setting_player_pitch_to_zoom_enable")
    val settingPlayerAutoPip = booleanPreferencesKey("setting_player_auto_pip_enable")

    val settingPlayerPrefQuality = stringPreferencesKey("setting_player_pref_quality")
    val settingPlayerPrefScale = stringPreferencesKey("setting_player_pref_scale")

    val settingNotificationUpdate = booleanPreferencesKey("setting_notification_update_enable")

    val settingPersonalCatalogPref = stringPreferencesKey("setting_personal_catalog_pref")
}
