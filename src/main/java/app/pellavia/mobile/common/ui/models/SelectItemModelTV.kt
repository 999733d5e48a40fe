/*
 * Holds one selectable title's identifiers, dubber and season choices and flags as a Parcelable
 * value, so it can be passed through an Android Bundle or Intent.
 */
package app.pellavia.mobile.common.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Callers must supply every field without a default, while dubbers and seasons start as empty
 * lists.
 */
@Parcelize
data class SelectItemModelTV(
    val title: String,
    val selectType: SelectListType,
    val playlistId: String = "",
    val poster: String,
    val isMovie: Boolean,
    val contentId: String,
    val dubberId: String?,
    val dubberName: String?,
    val seasonId: String?,
    val isAnime: Boolean,
    val episodeId: String? = null,
    val isDirectorsCut: Boolean = false,
    val isInvertDubber: Boolean = false,
    val dubbers: List<DubberParcel> = emptyList(),
    val seasons: List<SeasonParcel> = emptyList(),
) : Parcelable
