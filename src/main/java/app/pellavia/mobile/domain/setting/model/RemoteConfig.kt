/*
 * Holds remote feature flags, both off by default.
 */
package app.pellavia.mobile.domain.setting.model

data class RemoteConfig(
    val isShowTvAuthButton: Boolean = false,
    val isEnableAuthSystem: Boolean = false
)
