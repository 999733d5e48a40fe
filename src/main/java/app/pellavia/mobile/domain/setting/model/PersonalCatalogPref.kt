/*
 * Pairs each personal catalog tab with a string code.
 */
package app.pellavia.mobile.domain.setting.model

sealed class PersonalCatalogPref(val code: String) {
    object Favorite : PersonalCatalogPref("favorite_pref")
    object History : PersonalCatalogPref("history_pref")

    companion object {
        /**
         * Any code but Favorite's, even unknown ones, yields History.
         */
        fun fromCode(code: String) = when (code) {
            Favorite.code -> Favorite
            else -> History
        }
    }
}
