/*
 * Parcelable episode whose DubberParcel list is written into the same Parcel with it.
 */
package app.pellavia.mobile.common.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EpisodeParcel(
    val id: String,
    val title: String,
    val subtitle: String,
    val dubbers: List<DubberParcel>
) : Parcelable
