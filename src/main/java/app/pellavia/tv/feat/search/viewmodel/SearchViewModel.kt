/*
 * Drives the search screen through a StateFlow that starts at EmptyQueryField. searchByTextQuery
 * runs one search job per new query, and on a blank query it watches saved history instead.
 * saveInSearchHistory saves only an item from the latest query results, and the collection state
 * stays Loading.
 */
package app.pellavia.tv.feat.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pellavia.mobile.domain.collection.CollectionRepository
import app.pellavia.mobile.domain.search.SearchRepository
import app.pellavia.tv.feat.search.model.CollectionScreenState
import app.pellavia.tv.feat.search.model.SearchScreenState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SearchViewModel(
    private val searchContentRepository: SearchRepository,
    private val collectionRepository: CollectionRepository,
) : ViewModel() {
    private val _searchResult = MutableStateFlow<SearchScreenState>(
        SearchScreenState.EmptyQueryField
    )
    val searchResult: StateFlow<SearchScreenState> = _searchResult

    private val _collectionResult = MutableStateFlow<CollectionScreenState>(
        CollectionScreenState.Loading
    )
    val collectionResult: StateFlow<CollectionScreenState> = _collectionResult

    /**
     * Last query passed in; history updates are shown only while it is blank.
     */
    private var _query: String = ""

    private var searchJob: Job? = null

    fun searchByTextQuery(query: String) {
        // A repeated non-empty query is ignored, so its running search keeps going; an empty query
        // always goes through.
        if (_query.isNotEmpty() && _query.equals(query)) return
        _query = query
        // A new query cancels the search of the one before, so its late results can't replace these.
        searchJob?.cancel()
        if (query.isBlank()) {
            loadSearchHistoryOrEmptyQuery()
        } else {
            searchJob = viewModelScope.launch {
                searchContentRepository.searchByQuery(query).collect {
                    _searchResult.emit(SearchScreenState.SearchQuery(query, it))
                }
            }
        }
    }

    fun loadSearchHistoryOrEmptyQuery() {
        // Each call launches its own collector, kept outside searchJob, so a new query does not
        // stop it.
        viewModelScope.launch {
            searchContentRepository
                .flowOnSearchHistory()
                .collect { searchHistory ->
                    if (searchHistory.isEmpty()) {
                        _searchResult.emit(SearchScreenState.EmptyQueryField)
                    } else if (_query.isBlank()) {
                        _searchResult.emit(SearchScreenState.SearchHistoryLoaded(searchHistory))
                    }
                }
        }
    }

    fun saveInSearchHistory(itemId: String) {
        viewModelScope.launch {
            // Reads the current state once; if it is not a query result, for example while history
            // is shown, nothing is saved.
            val state = _searchResult.value
            if (state is SearchScreenState.SearchQuery) {
                // With duplicate ids, the last matching item is the one saved.
                val item = state.result.findLast { it.id == itemId }
                if (item != null) {
                    searchContentRepository.saveHistoryItem(item)
                }
            }
        }
    }
}
