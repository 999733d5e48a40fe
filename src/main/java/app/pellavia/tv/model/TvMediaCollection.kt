/*
 * Parcelable value holding a media collection's id, title, description and optional art URI.
 */
package app.pellavia.tv.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class TvMediaCollection(
    val id: String,
    val title: String,
    val description: String,
    val artUri: Uri? = null
) : Parcelable
