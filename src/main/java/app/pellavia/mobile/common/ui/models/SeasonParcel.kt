/*
 * Parcelable season whose nested episodes, and their dubbers, travel in one Parcel.
 */
package app.pellavia.mobile.common.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeasonParcel(
    val episodes: List<EpisodeParcel>,
    val id: String,
    val title: String
) : Parcelable
