/*
 * Binds a ContentListCard to an ImageCardView as a focusable card with a fixed image size, a
 * title, a description and a surface-colored info area. The poster is loaded with Glide on each
 * bind, after the card's size and text are set.
 */
package app.pellavia.tv.ui.content

import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter

import app.pellavia.tv.R
import app.pellavia.tv.model.ContentListCard

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class ContentListCardViewHolder(val containerView: ImageCardView) :
    Presenter.ViewHolder(containerView) {

    /**
     * Each dimension is read once per holder, on the first bind, and truncated from float pixels
     * to Int.
     */
    val cardHeight by lazy {
        this.containerView.context.resources.getDimension(R.dimen.card_height).toInt()
    }
    val cardWidth by lazy {
        this.containerView.context.resources.getDimension(R.dimen.card_release_width).toInt()
    }

    /**
     * Makes the card focusable so it can take D-pad and touch-mode focus.
     */
    init {
        containerView.isFocusableInTouchMode = true
        this.containerView.isFocusable = true
    }

    fun bind(item: ContentListCard) {

        containerView.setMainImageDimensions(cardWidth, cardHeight)
        containerView.titleText = item.title
        containerView.contentDescription = item.description
        containerView.setInfoAreaBackgroundColor(
            ResourcesCompat.getColor(
                containerView.resources, R.color.newSurface, null
            )
        )

        // Cross-fades over 200 ms and decodes as RGB_565, which uses two bytes per pixel instead
        // of four. The image is centered without cropping and skips Glide's disk cache, so it is
        // refetched unless it is still held in memory.
        Glide.with(containerView.context)
            .load(item.image)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .apply(
                RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerInside()
            )
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(containerView.mainImageView)
    }
}
