package app.pellavia.tv.util

import androidx.leanback.widget.DiffCallback
import app.pellavia.mobile.domain.collection.model.CollectionDTO
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard

/**
 * Cards are the same card when type and id match; their contents are the same when they are equal.
 */
object CardDiffCallback : DiffCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
        oldItem is ContentListCard && newItem is ContentListCard -> oldItem.id == newItem.id
        oldItem is HistoryListCard && newItem is HistoryListCard -> oldItem.id == newItem.id
        oldItem is CollectionDTO && newItem is CollectionDTO -> oldItem.id == newItem.id
        else -> false
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
