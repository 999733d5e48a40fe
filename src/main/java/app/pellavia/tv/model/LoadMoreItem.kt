/*
 * Parcelable holder for a load-more entry: a title (empty by default) plus optional type, filter,
 * genre and collection values.
 */
package app.pellavia.tv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoadMoreItem(
    var loadMoreItemTitle :String = "",
    var itemType : String ? = null,
    var filterState : String ? = null,
    var genre : String ? = null,
    val collectionId: String? = null
):Parcelable{

}
