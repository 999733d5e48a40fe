/*
 * Shows one detail row: its texts, poster, action buttons and the loading and error overlays. The
 * button callbacks are wired once, at construction. bind passes the row's optional state and
 * details to two independent methods. Each method caches its last value and returns early when the
 * new value is equal (==), so rebinding an unchanged row does no view work.
 */
package app.pellavia.tv.ui.detail

import android.view.View

import androidx.leanback.widget.RowPresenter

import app.pellavia.tv.R
import app.pellavia.tv.databinding.RowDetailBinding
import app.pellavia.tv.model.DetailRow
import app.pellavia.tv.model.DetailView
import app.pellavia.tv.model.DetailsState

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class DetailViewHolder(
    val binding: RowDetailBinding,
    val playClickListener: () -> Unit,
    val favoriteClickListener: () -> Unit,
    val trailerClickListener: () -> Unit,
    val retryDetail: () -> Unit,
) : RowPresenter.ViewHolder(binding.root) {

    /**
     * These caches start null, so the first non-null value always binds.
     */
    var lastState: DetailsState? = null
    var lastDetails: DetailView? = null

    init {
        binding.rowReleaseActionPlay.setOnClickListener {
            playClickListener()
        }

        binding.rowReleaseActionFavorite.setOnClickListener {
            favoriteClickListener()
        }

        binding.rowReleaseActionTrailer.setOnClickListener {
            trailerClickListener()
        }

        binding.rowReleaseActionRetry.setOnClickListener {
            retryDetail()
        }
    }

    /**
     * A null state or null details leaves whatever was bound before on screen.
     */
    fun bind(item: DetailRow) {
        item.state?.let { bindState(it) }
        item.details?.let { bindDetails(it) }
    }

    fun bindDetails(details: DetailView) {
        // Details equal to the last ones are skipped, which also skips the focus request and the
        // Glide reload.
        if (lastDetails == details) return

        lastDetails = details

        binding.apply {
            rowReleaseTitleRu.text = details.title
            // A null originalTitle leaves the previous English title text in place instead of
            // clearing it.
            details.originalTitle?.let { rowReleaseTitleEn.text = it }
            rowReleaseExtra.text = details.extra
            rowReleaseDescription.text = details.description

            // Both branches set activated and enabled to hasStream. The play button is disabled
            // and shows the "soon" text when hasStream is false, and is enabled with the watch
            // text when it is true.
            if (!details.hasStream) {
                rowReleaseActionPlay.text =
                    rowReleaseActionPlay.context.getString(R.string.msg_detail_soon)
                rowReleaseActionPlay.isActivated = details.hasStream
                rowReleaseActionPlay.isEnabled = details.hasStream
            } else {
                rowReleaseActionPlay.text =
                    rowReleaseActionPlay.context.getString(R.string.msg_detail_watch_button)
                rowReleaseActionPlay.isActivated = details.hasStream
                rowReleaseActionPlay.isEnabled = details.hasStream
            }

            if (details.isFavorite) {
                rowReleaseActionFavorite.text = rowReleaseActionFavorite.context
                    .getString(R.string.msg_detail_remove_from_favorite)
            } else {
                rowReleaseActionFavorite.text = rowReleaseActionFavorite.context
                    .getString(R.string.msg_detail_add_to_favorite_button)
            }

            rowReleaseActionTrailer.visibility =
                if (details.hasTrailer) View.VISIBLE else View.GONE

            // Focus moves to the play button each time new details are bound, even while it is
            // disabled.
            rowReleaseActionPlay.requestFocus()

            Glide.with(rowReleaseImageCard.context)
                .load(details.poster)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(
                    RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .centerInside()
                )
                .into(rowReleaseImageCard)
        }
    }

    /**
     * The state is skipped when it equals the last one bound.
     */
    fun bindState(state: DetailsState) {
        if (lastState == state) return

        lastState = state
        binding.apply {
            // The root can take focus only while loading is in progress.
            rowReleaseRoot.isFocusable = state.loadingProgress

            rowErrorLoading.visibility = if (state.error) View.VISIBLE else View.GONE

            // Actions and poster use INVISIBLE, which keeps their layout space. For example,
            // loading=true and error=false hides them and shows the progress, with the error view
            // GONE. loading=false and error=true shows the error with them hidden. Only
            // loading=false and error=false shows them.
            rowReleaseActions.visibility =
                if (!state.loadingProgress && !state.error) View.VISIBLE else View.INVISIBLE

            rowReleaseImageCard.visibility =
                if (!state.loadingProgress && !state.error) View.VISIBLE else View.INVISIBLE

            rowReleaseLoadingProgress.visibility =
                if (state.loadingProgress) View.VISIBLE else View.GONE
        }
    }

}
