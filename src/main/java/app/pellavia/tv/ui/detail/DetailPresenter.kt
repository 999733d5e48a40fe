/*
 * Builds the detail row as a single full-size view from RowDetailBinding. Its four click callbacks
 * are handed to each DetailViewHolder it creates, and each bound DetailRow is forwarded to that
 * holder.
 */
package app.pellavia.tv.ui.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.leanback.widget.RowPresenter

import app.pellavia.tv.databinding.RowDetailBinding
import app.pellavia.tv.model.DetailRow

class DetailPresenter(
    val playClickListener: () -> Unit,
    val favoriteClickListener: () -> Unit,
    val trailerClickListener: () -> Unit,
    val retryDetail: () -> Unit,
) : RowPresenter() {

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        // This replaces the parent's own layout params so that the parent fills its container.
        parent.apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // attachToRoot is false because the returned view holder's root is added by the caller,
        // not here.
        val binding = RowDetailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return DetailViewHolder(
            binding,
            playClickListener,
            favoriteClickListener,
            trailerClickListener,
            retryDetail
        )
    }

    override fun onBindRowViewHolder(holder: ViewHolder, item: Any) {
        // The base binding runs first, then the cast to DetailViewHolder and DetailRow, which
        // throws for any other types.
        super.onBindRowViewHolder(holder, item)
        (holder as DetailViewHolder).bind(item as DetailRow)
    }
}
