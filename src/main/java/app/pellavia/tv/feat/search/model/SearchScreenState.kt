/*
 * Closed set of search screen states: loading, no query, saved history, or a query with its
 * matching items.
 */
package app.pellavia.tv.feat.search.model

import app.pellavia.mobile.domain.search.SearchItem

sealed class SearchScreenState {
    object Loading : SearchScreenState()

    object EmptyQueryField : SearchScreenState()
    class SearchHistoryLoaded(val result: List<SearchItem>) : SearchScreenState()
    class SearchQuery(val query: String, val result: List<SearchItem>) : SearchScreenState()
}
