/*
 * Carries one quality's dash and hls strings as a Parcelable value.
 */
package app.pellavia.mobile.common.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StreamItemParcel(
    val dash: String,
    val hls: String,
    val quality: String,
) : Parcelable
