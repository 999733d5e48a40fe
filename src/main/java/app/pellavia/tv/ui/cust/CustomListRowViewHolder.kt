package app.pellavia.tv.ui.cust

import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView

import app.pellavia.tv.R
import app.pellavia.tv.ui.CardDescriptionView

/** List row view holder that shows a card description below the row while it is both expanded and selected. */
class CustomListRowViewHolder(
    rootView: ListRowView,
    gridView: HorizontalGridView,
    presenter: ListRowPresenter
) : ListRowPresenter.ViewHolder(rootView, gridView, presenter) {

    val cardDescriptionView: CardDescriptionView =
        CardDescriptionView(
            rootView.context,
            null,
            R.attr.rowHorizontalDescriptionStyle
        )

    init {
        // Full width and as tall as its text, appended as the last child, after the grid.
        rootView.addView(cardDescriptionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shown only when expanded and selected both hold; each setter takes its own flag as passed
     * and reads the other from the holder's current state.
     */
    fun setExpanded(expanded: Boolean) {
        cardDescriptionView.visibility =
            if (expanded && isSelected) View.VISIBLE else View.GONE
    }

    fun setSelected(selected: Boolean) {
        cardDescriptionView.visibility =
            if (selected && isExpanded) View.VISIBLE else View.GONE
    }
}
