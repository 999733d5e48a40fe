/*
 * Feeds a Paging 3 list with filtered content pages from ContentService, keyed by integer page
 * numbers. Each load sends every filter from one FilterRequest along with the page number. A
 * successful body becomes a page with neighbour keys, and each failure kind becomes a
 * LoadResult.Error. getRefreshKey works out the page to restart from after invalidation.
 */
package app.pellavia.mobile.data.content.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState

import app.pellavia.mobile.data.content.model.ContentData
import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.domain.content.model.FilterRequest

import com.haroldadmin.cnradapter.NetworkResponse

class ContentPagingSource(
    private val service: ContentService,
    private val request: FilterRequest,
) : PagingSource<Int, ContentData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContentData> {
        // The first load has no key, so it starts at the page stored in the request; later loads
        // use the keys returned below.
        val page = params.key ?: request.page
        return when (val data = service.getContentByContentRequest(
            page = page,
            type = request.contentTypes,
            dubbers = request.dubbers,
            genre = request.genres,
            countries = request.countries,
            limit = request.limit,
            orderBy = request.orderBy.code,
            ratingBy = request.ratingBy.code,
            dates = request.dates,
            ratings = request.ratings
        )) {
            is NetworkResponse.Success -> LoadResult.Page(
                data = data.body.data.list,
                nextKey = if (data.body.data.list.isNotEmpty()) {
                    page + 1
                } else {
                    // An empty list is treated as the end, so appending stops; for example, page 4
                    // returning no items gives nextKey null.
                    null
                },
                prevKey = if (page == 1) {
                    // Only page 1 blocks prepending; starting at page 3 still lets paging load
                    // page 2 before it.
                    null
                } else {
                    page - 1
                }
            )
            is NetworkResponse.ServerError -> LoadResult.Error(
                Exception()
            )
            is NetworkResponse.NetworkError -> LoadResult.Error(
                data.error
            )
            is NetworkResponse.UnknownError -> LoadResult.Error(
                data.error
            )
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ContentData>): Int? {
        // Takes the page nearest the last viewed position and recovers its own number from either
        // neighbour key; for example, prevKey 2 gives 3 and, without a prevKey, nextKey 5 gives 4.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
