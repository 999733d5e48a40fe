/*
 * Parcelable dubber record; language may be null and both flags default to false.
 */
package app.pellavia.mobile.common.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DubberParcel(
    val id: String,
    val name: String,
    val language: String?,
    val isMostViewed: Boolean = false,
    val isDirectorsCut: Boolean = false
) : Parcelable
