/*
 * Builds the TV home screen as a vertical list of rows: a top menu row followed by card rows for
 * history, favorites and four content categories. The fragment owns one row adapter whose
 * presenter selector picks a presenter by row class. Once the view exists, the fragment collects
 * the view model's screen state while started and rebuilds the full row list on each emission,
 * diffing it into the adapter. Selection listeners recolor the focused content card, and click
 * listeners route content cards to the detail screen and history cards to the player.
 */
package app.pellavia.tv.feat.main

import android.os.Bundle
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import app.pellavia.tv.R
import app.pellavia.tv.extention.safeNavigate
import app.pellavia.tv.feat.main.viewmodel.MainScreenState
import app.pellavia.tv.feat.main.viewmodel.MainViewModel
import app.pellavia.tv.mapper.mapToPlayMetadata
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard
import app.pellavia.tv.model.TopMenuRow
import app.pellavia.tv.ui.CardPresenterSelector
import app.pellavia.tv.ui.cust.CustomListRowPresenter
import app.pellavia.tv.ui.top.TopPresenter
import app.pellavia.tv.util.CardDiffCallback
import app.pellavia.tv.util.RowDiffCallback

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class MainFragment : RowsSupportFragment() {

    /**
     * Maps each row class to its presenter: TopMenuRow rows get the menu presenter, whose search,
     * settings and content callbacks navigate through this fragment's nav controller, and ListRow
     * rows get the custom list-row presenter. The callbacks look up the controller only when
     * clicked, so building the selector early does not need a view.
     */
    val rowsPresenter by lazy {
        ClassPresenterSelector().apply {
            addClassPresenter(
                TopMenuRow::class.java,
                TopPresenter(
                    onClickSearch = {
                        findNavController().safeNavigate(
                            MainFragmentDirections
                                .actionMainFragmentToSearchFragment()
                        )
                    },
                    onClickSettings = {
                        findNavController().safeNavigate(
                            MainFragmentDirections
                                .actionMainFragmentToSettingsFragment()
                        )
                    },
                    onClickContent = {
                        findNavController().safeNavigate(
                            MainFragmentDirections
                                .actionMainFragmentToCatalogGridFragment()
                        )
                    }
                )
            )
            addClassPresenter(ListRow::class.java, CustomListRowPresenter())
        }
    }

    /**
     * Created on first access in onCreate and reused for the fragment's lifetime, so every state
     * update is diffed into this same adapter.
     */
    val rowsAdapter by lazy {
        ArrayObjectAdapter(rowsPresenter)
    }

    val viewModel: MainViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches the adapter before the view is built, so the rows fragment binds to it when its
        // view is created.
        adapter = rowsAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObserver()

        // Highlights the info area of the currently selected content card
        var selectedCard: ImageCardView? = null
        onItemViewSelectedListener =
            OnItemViewSelectedListener { itemViewHolder, item, _, _ ->
                when (item) {
                    is ContentListCard -> {
                        selectedCard?.setInfoAreaBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.newSurface,
                                null
                            )
                        )

                        // Assumes the view holder of a content card wraps an ImageCardView; any
                        // other view type would make this cast throw.
                        selectedCard = itemViewHolder.view as ImageCardView
                        selectedCard?.setInfoAreaBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.extraColor,
                                null
                            )
                        )
                    }

                    else -> {
                        // Any other item takes the highlight away from the last content card.
                        selectedCard?.setInfoAreaBackgroundColor(
                            ResourcesCompat.getColor(resources, R.color.newSurface, null)
                        )
                        selectedCard = null
                    }
                }
            }

        // Only content cards and history cards react to clicks; clicks on any other item are
        // ignored.
        onItemViewClickedListener =
            OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
                when (item) {
                    is ContentListCard -> navigateToDetailView(item.id)
                    is HistoryListCard -> navigateToPlayerView(item.id)
                }
            }
    }

    fun setupObserver() {
        lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least STARTED. It is cancelled
            // when the view stops and restarts on the next start, which re-delivers the current
            // state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::onChangeState)
            }
        }
    }

    fun onChangeState(contentState: MainScreenState) {
        // The list always starts with the top menu row under the fixed id 1000 and always ends
        // with the four category rows, even when their lists are empty. For example, with empty
        // history and empty favorites it holds five rows with ids 1000, 3, 4, 5 and 6.
        val newRows = mutableListOf<Any>().apply {
            add(0, TopMenuRow(1000L))

            // History (id 2) is added before favorites (id 1), so on screen the row order does not
            // follow the ids.
            if (contentState.history.isNotEmpty()) {
                add(
                    createListRow(
                        rowId = 2,
                        list = contentState.history,
                        headerName = "История"
                    )
                )
            }

            if (contentState.favorites.isNotEmpty()) {
                add(
                    createListRow(
                        rowId = 1,
                        list = contentState.favorites,
                        headerName = "Избранное"
                    )
                )
            }

            addAll(
                listOf(
                    createListRow(
                        rowId = 3,
                        list = contentState.films,
                        headerName = "Фильмы"
                    ),
                    createListRow(
                        rowId = 4,
                        list = contentState.serials,
                        headerName = "Сериалы"
                    ),
                    createListRow(
                        rowId = 5,
                        list = contentState.cartoons,
                        headerName = "Мультфильмы"
                    ),
                    createListRow(
                        rowId = 6,
                        list = contentState.anime,
                        headerName = "Аниме"
                    )
                )
            )
        }

        // Diffs the new list against the rows already shown, using the row diff callback, instead
        // of replacing the adapter's contents wholesale.
        rowsAdapter.setItems(newRows, RowDiffCallback)
    }

    fun createListRow(
        rowId: Long,
        list: List<Any>,
        headerName: String
    ): ListRow {
        // Each call creates a new presenter selector and card adapter, so every state emission
        // produces fresh row objects for the row diff to compare.
        val presenter = CardPresenterSelector()
        val adapter = ArrayObjectAdapter(presenter)

        val row = ListRow(
            rowId,
            HeaderItem(headerName),
            adapter
        )

        // The adapter is new and empty here, so this diff only inserts the given items.
        adapter.setItems(list, CardDiffCallback)
        return row
    }

    fun navigateToDetailView(id: String) {
        // Uses the activity's navigation controller for the container fragment, not this
        // fragment's own controller.
        Navigation.findNavController(requireActivity(), R.id.container_fragment).safeNavigate(
            MainFragmentDirections.actionMainFragmentToDetailFragment(itemId = id)
        )
    }

    fun navigateToPlayerView(id: String) {
        // If the view model has no history item for this id, the click does nothing. Otherwise the
        // item is mapped to player metadata and passed as a navigation argument.
        viewModel.getHistoryItemById(id)?.let { historyItem ->
            Navigation.findNavController(requireActivity(), R.id.container_fragment).safeNavigate(
                MainFragmentDirections.actionMainFragmentToPlayerFragment(
                    meta = historyItem.mapToPlayMetadata()
                )
            )
        }
    }
}
