package app.pellavia.tv.util

import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Row
import app.pellavia.tv.model.DetailRow

/**
 * Rows are the same row when type and id match. A list row keeps its contents only while its
 * header and its items stay equal, so a rebuilt row with other cards is reported as changed.
 */
object RowDiffCallback : DiffCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        oldItem is Row && newItem is Row && oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
        oldItem is ListRow && newItem is ListRow ->
            oldItem.headerItem?.name == newItem.headerItem?.name &&
                oldItem.adapter.items() == newItem.adapter.items()
        oldItem is DetailRow && newItem is DetailRow ->
            oldItem.details == newItem.details && oldItem.state == newItem.state
        // Other rows (the top menu) carry nothing but their id.
        else -> true
    }

    private fun ObjectAdapter.items(): List<Any?> = (0 until size()).map { get(it) }
}
