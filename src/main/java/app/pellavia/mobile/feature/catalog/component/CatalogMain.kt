/*
 * Defines the main catalog screen. contents streams paged VideoListItem entries, models carries
 * loading, filter and focus state, and clicks go to the parent as Output events.
 */
package app.pellavia.mobile.feature.catalog.component

import androidx.paging.PagingData

import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.feature.catalog.model.FilterState

import com.arkivanov.decompose.value.Value

import kotlinx.coroutines.flow.Flow

interface CatalogMain {
    val models: Value<Model>
    val contents: Flow<PagingData<VideoListItem>>

    fun onFocusItem(item: VideoListItem, index: Int)
    fun onContentClick(content: VideoListItem)

    sealed interface Output {
        object OnSearchClicked : Output
        object OnFilterClicked : Output
        class OnContentClicked(val content: VideoListItem) : Output
    }

    /**
     * focusedItem is nullable, so no item may be focused.
     */
    data class Model(
        val isMoreLoading: Boolean,
        val filterState: FilterState,
        val index: Int,
        val focusedItem: VideoListItem?
    )
}
