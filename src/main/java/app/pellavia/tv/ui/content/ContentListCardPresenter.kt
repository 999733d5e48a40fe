/*
 * Renders each ContentListCard in a Leanback row as an ImageCardView. The view holder does all the
 * binding, and nothing is released on unbind.
 */
package app.pellavia.tv.ui.content

import android.view.ViewGroup

import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter

import app.pellavia.tv.model.ContentListCard

class ContentListCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val imageCardView = ImageCardView(parent.context)
        return ContentListCardViewHolder(imageCardView)
    }

    /**
     * Both casts throw if the adapter supplies a different holder or item type.
     */
    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        (holder as ContentListCardViewHolder).bind(item as ContentListCard)
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
    }

}
