/*
 * Quality preference that is stored as a string code and read back through fromCode.
 */
package app.pellavia.mobile.domain.player.model

sealed class StreamQualityPref(val code: String) {
    object SD : StreamQualityPref("sd_quality")
    object HD : StreamQualityPref("hd_quality")
    object Auto : StreamQualityPref("auto_quality")

    companion object {
        /**
         * Only the SD and HD codes are matched; "auto_quality" and any unknown or empty string
         * both resolve to Auto.
         */
        fun fromCode(code: String): StreamQualityPref = when (code) {
            SD.code -> SD
            HD.code -> HD
            else -> Auto
        }
    }
}
