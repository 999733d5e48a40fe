package app.pellavia.tv.ui.collection

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.pellavia.mobile.domain.collection.model.CollectionDTO

/**
 * Creates an ImageCardView-backed holder for each card and binds CollectionDTO items to it. The
 * casts require holders it created and CollectionDTO items, otherwise a ClassCastException is
 * thrown.
 */
class CollectionListCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return CollectionListCardViewHolder(ImageCardView(parent.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as CollectionListCardViewHolder).bind(item as CollectionDTO)
    }

    /**
     * Nothing is released here; the next bind overwrites the title and image.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
