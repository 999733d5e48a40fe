/*
 * Shows one detail row for the item whose id arrives in the navigation arguments, and turns
 * view-model events into navigation, an external intent or a toast. onCreate installs the adapter
 * and asks the view model to load the item. onViewCreated collects the details stream and replaces
 * the adapter's only row on each emission. The presenter's buttons call view-model handlers
 * directly, and the one-off events these produce are collected only between onStart and onStop.
 */
package app.pellavia.tv.feat.detail.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.mobile.domain.content.detail.ContentDetail
import app.pellavia.tv.R
import app.pellavia.tv.extention.safeNavigate
import app.pellavia.tv.feat.detail.model.DetailScreenEvent
import app.pellavia.tv.feat.detail.viewmodel.DetailViewModel
import app.pellavia.tv.mapper.mapToPlayMetadata
import app.pellavia.tv.model.DetailRow
import app.pellavia.tv.model.PlayMetadata
import app.pellavia.tv.ui.detail.DetailPresenter
import app.pellavia.tv.util.RowDiffCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailFragment : RowsSupportFragment() {

    /**
     * Holds the event collector started in onStart so that onStop can cancel it, which keeps
     * events from navigating or toasting while the fragment is stopped.
     */
    var eventJob: Job? = null

    private val args by navArgs<DetailFragmentArgs>()

    /**
     * Binds DetailRow items to one presenter whose play, favourite, trailer and retry callbacks
     * are view-model methods. Being lazy, the view model is first resolved when onCreate touches
     * rowsAdapter.
     */
    val rowsPresenter by lazy {
        ClassPresenterSelector().apply {
            addClassPresenter(
                DetailRow::class.java,
                DetailPresenter(
                    viewModel::onPlayClick,
                    viewModel::onFavoriteClick,
                    viewModel::onTrailerClick,
                    viewModel::onRetryClick
                )
            )
        }
    }
    val rowsAdapter by lazy { ArrayObjectAdapter(rowsPresenter) }

    val viewModel: DetailViewModel by viewModel()

    override fun onStart() {
        super.onStart()
        eventJob = lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is DetailScreenEvent.OpenYoutubeTrailer -> {
                        openYoutube(event.videoId)
                    }
                    is DetailScreenEvent.OpenSelectorFragment -> {
                        openSelectorFragment(event.select)
                    }
                    is DetailScreenEvent.OpenVideoPlayer -> {
                        openPlayer(event.detail, event.contentId)
                    }
                    DetailScreenEvent.TrailerNotSupportedNow -> {
                        showTrailerNotSupportedNow()
                    }
                }
            }
        }
    }

    override fun onStop() {
        eventJob?.cancel()
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = rowsAdapter
        // Runs on every creation, so a fragment recreated from saved state requests the item
        // again.
        viewModel.getContentDetailById(args.itemId)
    }

    // Rows always stay expanded
    override fun setExpand(expand: Boolean) {
        super.setExpand(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.details.collect {
                // Each emission replaces the whole list with a single row, and RowDiffCallback
                // decides whether the old and new rows match. The range-change notice for index 0
                // signals a change even when the diff reports none.
                rowsAdapter.setItems(listOf(it), RowDiffCallback)
                rowsAdapter.notifyArrayItemRangeChanged(0, 1)
            }
        }
    }

    fun openPlayer(detail: ContentDetail, contentId: String) {
        // The id sent with the event is passed into the mapping together with the detail to build
        // the player's argument.
        navigateToPlayer(detail.mapToPlayMetadata(contentId))
    }

    fun openSelectorFragment(selectModel: SelectItemModelTV) {
        Navigation.findNavController(requireActivity(), R.id.container_fragment)
            .safeNavigate(
                DetailFragmentDirections.actionDetailFragmentToSelectorFragment(selectModel)
            )
    }

    fun showTrailerNotSupportedNow() {
        Toast.makeText(
            requireContext(),
            R.string.msg_detail_trailer_now_not_supported,
            Toast.LENGTH_SHORT
        ).show()
    }

    fun openYoutube(id: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://$id"))
        try {
            // Starts nothing when the fragment is detached and context is null. A missing handler
            // is swallowed, so the user gets no feedback.
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app can open the YouTube link
        }
    }

    fun navigateToPlayer(playMetadata: PlayMetadata) {
        Navigation.findNavController(requireActivity(), R.id.container_fragment)
            .safeNavigate(
                DetailFragmentDirections.actionDetailFragmentToPlayerFragment(playMetadata)
            )
    }

}
