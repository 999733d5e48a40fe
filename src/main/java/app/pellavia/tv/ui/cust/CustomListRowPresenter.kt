/*
 * Extends leanback's ListRowPresenter so that each row shows the title and description of the card
 * currently focused in it. createRowViewHolder reuses the default ListRowView and its grid inside
 * a CustomListRowViewHolder. initializeRowViewHolder attaches a selection listener to that grid.
 * Both the listener and onBindRowViewHolder call updateDescription, so the texts follow focus and
 * are set again whenever a row is rebound. Expansion and selection changes go to the holder only
 * after the superclass has handled them.
 */
package app.pellavia.tv.ui.cust

import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard

/**
 * List row presenter whose rows carry a CardDescriptionView with the selected card's title and
 * description.
 */
class CustomListRowPresenter : ListRowPresenter() {

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        // The default holder is built only for its configured ListRowView.
        val rootView = super.createRowViewHolder(parent).view as ListRowView
        return CustomListRowViewHolder(rootView, rootView.gridView, this)
    }

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        val viewHolder = holder as CustomListRowViewHolder
        // The listener is registered once per holder, at initialization, and stays for every later
        // bind. It ignores the child argument and reads the holder's selectedItem instead.
        viewHolder.gridView.addOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    updateDescription(viewHolder)
                }
            }
        )
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)
        updateDescription(holder as CustomListRowViewHolder)
    }

    override fun onRowViewExpanded(holder: RowPresenter.ViewHolder, expanded: Boolean) {
        super.onRowViewExpanded(holder, expanded)
        (holder as CustomListRowViewHolder).setExpanded(expanded)
    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
        (holder as CustomListRowViewHolder).setSelected(selected)
    }

    /**
     * Only a ContentListCard or a HistoryListCard writes the texts. Any other selected item, or no
     * selection, leaves the previous title and subtitle on screen.
     */
    private fun updateDescription(viewHolder: CustomListRowViewHolder) {
        when (val card = viewHolder.selectedItem) {
            is ContentListCard -> {
                viewHolder.cardDescriptionView.setTitle(card.title)
                viewHolder.cardDescriptionView.setSubtitle(card.description)
            }
            is HistoryListCard -> {
                viewHolder.cardDescriptionView.setTitle(card.title)
                viewHolder.cardDescriptionView.setSubtitle(card.description)
            }
        }
    }
}
