/*
 * Pairs each video scale mode with a string code.
 */
package app.pellavia.mobile.domain.setting.model

sealed class VideoScalePref(val code: String) {
    object Fit : VideoScalePref("fit")
    object Zoom : VideoScalePref("zoom")
    object Fill : VideoScalePref("fill")

    companion object {
        /**
         * Unknown or empty codes fall back to Fit, the same scale PlayerSetting uses by default.
         */
        fun fromCode(code: String) = when (code) {
            Fill.code -> Fill
            Zoom.code -> Zoom
            else -> Fit
        }
    }
}
