/*
 * Groups per-quality stream entries with an optional master string, parcelable together.
 */
package app.pellavia.mobile.common.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StreamParcel(
    val master: String?,
    val streams: List<StreamItemParcel>
) : Parcelable
