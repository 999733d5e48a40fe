/*
 * Shows a leanback search screen whose results come from the view model's searchResult flow. Query
 * text edits and submits both go to searchByTextQuery, and each emitted SearchScreenState rebuilds
 * the single shared rowsAdapter and toggles the progress and empty-text overlays. Selecting a card
 * highlights its info area, and clicking it records the id in search history before navigating to
 * the detail screen. The overlays need a root view, so they are attached in onViewCreated before
 * the flow is collected.
 */
package app.pellavia.tv.feat.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.pellavia.tv.R
import app.pellavia.tv.extention.hideKeyboard
import app.pellavia.tv.extention.keyboardIsVisible
import app.pellavia.tv.extention.navigate
import app.pellavia.tv.feat.search.model.SearchScreenState
import app.pellavia.tv.feat.search.viewmodel.SearchViewModel
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard
import app.pellavia.tv.ui.CardPresenterSelector
import app.pellavia.tv.ui.cust.CustomListRowPresenter
import app.pellavia.tv.util.CardDiffCallback
import app.pellavia.tv.util.RowDiffCallback
import app.pellavia.tv.widget.manager.ExternalProgressManager
import app.pellavia.tv.widget.manager.ExternalTextManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {

    /**
     * One presenter and one adapter are created lazily per fragment and reused for every state, so
     * results are swapped in place.
     */
    val rowsPresenter by lazy {
        CustomListRowPresenter()
    }
    val rowsAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(rowsPresenter)
    }
    val progressManager: ExternalProgressManager by lazy {
        ExternalProgressManager()
    }
    val emptyTextManager: ExternalTextManager by lazy {
        ExternalTextManager()
    }
    val viewModel: SearchViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back first hides a visible keyboard and only pops on a second press; with no view, it
        // pops at once.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            view?.apply {
                if (keyboardIsVisible()) requireActivity().hideKeyboard() else findNavController().popBackStack()
            } ?: findNavController().popBackStack()
        }
        // Registering this fragment makes the search widget use getResultsAdapter and the query
        // callbacks below.
        setSearchResultProvider(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overlays attach to the fragment root, so the cast needs the root to be a ViewGroup.
        // A zero delay shows them at once.
        val root = view as ViewGroup
        progressManager.setRootView(root)
        progressManager.setInitialDelay(0)
        emptyTextManager.setRootView(root)
        emptyTextManager.setInitialDelay(0)
        emptyTextManager.setText("Ничего не найдено")
        setupObserver()
        setupListeners()
    }

    fun setupListeners() {
        // This local is captured by the lambda, so it keeps the last highlighted card across
        // selections.
        var previousFocusedItemView: ImageCardView? = null
        setOnItemViewSelectedListener { itemViewHolder, item, _, _ ->
            when (item) {
                is ContentListCard -> {
                    // The old card goes back to the surface color before the new one gets the
                    // accent color, so only one card stays highlighted.
                    previousFocusedItemView?.setInfoAreaBackgroundColor(
                        ResourcesCompat.getColor(resources, R.color.newSurface, null)
                    )
                    (itemViewHolder.view as ImageCardView).apply {
                        previousFocusedItemView = this
                        setInfoAreaBackgroundColor(
                            ResourcesCompat.getColor(this@SearchFragment.resources, R.color.extraColor, null)
                        )
                    }
                }
                is HistoryListCard -> {
                }
            }
        }

        setOnItemViewClickedListener { _, item, _, _ ->
            val content = (item as ContentListCard)
            // History is saved before navigating, so the id is recorded even if the user comes
            // back.
            viewModel.saveInSearchHistory(content.id)
            navigate(
                SearchFragmentDirections.actionSearchFragmentToDetailFragment(content.id)
            )
        }
    }

    fun setupObserver() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.searchResult.collect { onStateChanged(it) }
        }
    }

    fun onStateChanged(result: SearchScreenState) {
        when {
            result == SearchScreenState.EmptyQueryField -> {
                rowsAdapter.clear()
                emptyTextManager.show()
                progressManager.hide()
            }
            // Loading leaves the current rows in place and only swaps the overlays.
            result == SearchScreenState.Loading -> {
                emptyTextManager.hide()
                progressManager.show()
            }
            result is SearchScreenState.SearchHistoryLoaded -> {
                Timber.d("State: ${result.result}")
                emptyTextManager.hide()
                progressManager.hide()
                val presenterSelector = CardPresenterSelector()
                val adapter = ArrayObjectAdapter(presenterSelector)
                // History and results both use row id 1 and differ only in header.
                val listRow = ListRow(
                    1L,
                    HeaderItem(getString(R.string.msg_search_history)),
                    adapter
                )
                // A null year becomes an empty string, because the card needs a non-null year.
                adapter.setItems(result.result.map {
                    ContentListCard(
                        it.id,
                        it.title,
                        it.year ?: "",
                        it.poster
                    )
                }, CardDiffCallback)
                rowsAdapter.setItems(listOf(listRow), RowDiffCallback)
            }
            result is SearchScreenState.SearchQuery -> {
                progressManager.hide()
                // An empty result still replaces the rows with one empty row, and the not-found
                // text is shown over it.
                if (result.result.isEmpty()) emptyTextManager.show() else emptyTextManager.hide()
                val presenterSelector = CardPresenterSelector()
                val adapter = ArrayObjectAdapter(presenterSelector)
                val listRow = ListRow(
                    1L,
                    HeaderItem(getString(R.string.msg_search_result)),
                    adapter
                )
                adapter.setItems(result.result.map {
                    ContentListCard(
                        it.id,
                        it.title,
                        it.year ?: "",
                        it.poster
                    )
                }, CardDiffCallback)
                rowsAdapter.setItems(listOf(listRow), RowDiffCallback)
            }
        }
    }

    override fun getResultsAdapter(): ObjectAdapter {
        return rowsAdapter
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Both typing and submitting trigger a search. A null query is sent as an empty string.
        viewModel.searchByTextQuery(query ?: "")
        return true
    }

    override fun onQueryTextChange(newQuery: String?): Boolean {
        viewModel.searchByTextQuery(newQuery ?: "")
        return true
    }
}
