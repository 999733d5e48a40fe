/*
 * Groups app-wide preferences; every field has a default, so AppSetting() yields a complete
 * setting.
 */
package app.pellavia.mobile.domain.setting.model

data class AppSetting(
    val updateNotificationEnabled: Boolean = true,
    val personalCatalogActiveTab: PersonalCatalogPref = PersonalCatalogPref.Favorite,
    val playerSetting: PlayerSetting = PlayerSetting()
)
