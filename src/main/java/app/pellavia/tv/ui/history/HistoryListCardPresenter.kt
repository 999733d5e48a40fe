/*
 * Builds and binds history cards for a leanback row. onCreateViewHolder places the card layout in
 * a fixed-width, focusable vertical container. onBindViewHolder fills the texts and progress bar
 * and starts a Glide load for the poster from a HistoryListCard.
 */
package app.pellavia.tv.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.leanback.widget.Presenter
import app.pellavia.tv.R
import app.pellavia.tv.databinding.ItemHistoryCardBinding
import app.pellavia.tv.model.HistoryListCard
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * History card: poster, watched progress, title and subtitle stacked in a vertical container.
 */
class HistoryListCardPresenter : Presenter() {

    class HistoryListCardViewHolder(val binding: ItemHistoryCardBinding) : Presenter.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val container = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                resources.getDimension(R.dimen.card_release_width).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The container itself takes focus, so the D-pad moves selection from card to card.
            isFocusable = true
            isFocusableInTouchMode = true
        }
        /**
         * ViewBinding generates this two-argument inflate only for merge layouts. The layout's
         * children go straight into the container, which becomes binding.root and so the
         * presenter's view.
         */
        return HistoryListCardViewHolder(ItemHistoryCardBinding.inflate(LayoutInflater.from(parent.context), container))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val card = item as HistoryListCard
        (viewHolder as HistoryListCardViewHolder).binding.apply {
            title.text = card.title
            subtitle.text = card.description
            // percent is the watched share from 0 to 1; the indicator runs from 0 to 100.
            progress.progress = (card.percent * 100).toInt()
            // Glide crossfades the poster over 200 ms and decodes it as RGB_565, which uses half
            // the memory of ARGB_8888. It also center-crops it into the image view.
            Glide.with(image.context)
                .load(card.image)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565).centerCrop())
                .into(image)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
