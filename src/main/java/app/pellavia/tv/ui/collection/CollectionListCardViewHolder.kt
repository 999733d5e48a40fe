package app.pellavia.tv.ui.collection

import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.pellavia.mobile.domain.collection.model.CollectionDTO
import app.pellavia.tv.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * Fills an ImageCardView from a CollectionDTO: it fixes the main image size from dimension
 * resources, sets the title, and loads the poster with Glide into the main image view. Both
 * dimensions are read once per holder on first bind and reused on later binds.
 */
class CollectionListCardViewHolder(
    val containerView: ImageCardView
) : Presenter.ViewHolder(containerView) {

    /**
     * getDimension returns pixels as a float and toInt truncates, e.g. 213.75 becomes 213.
     */
    private val cardHeight by lazy {
        containerView.context.resources.getDimension(R.dimen.collection_card_height)
            .toInt()
    }

    private val cardWidth by lazy {
        containerView.context.resources.getDimension(R.dimen.collection_card_width)
            .toInt()
    }

    fun bind(item: CollectionDTO) {
        containerView.apply {
            // Applied on every bind, so each card shows an image of the same fixed size.
            setMainImageDimensions(
                cardWidth,
                cardHeight
            )
            titleText = item.title
        }
        // into() replaces any earlier request on this image view, so a recycled card does not keep
        // loading its previous poster. With disk caching off, a poster absent from memory is
        // fetched again. RGB_565 uses 2 bytes per pixel instead of 4, and centerInside fits the
        // whole poster within the view.
        Glide.with(containerView.context)
            .load(item.poster)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .apply(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565).centerInside())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(containerView.mainImageView)
    }
}
