/*
 * Holds one page of search responses together with its paging data.
 */
package app.pellavia.mobile.data.search.model

import app.pellavia.mobile.data.base.Paging

data class PagingSearch(
    val result: List<SearchContentResponse>,
    val pagination: Paging
)
