/*
 * Drives the catalog list screen with three parts: a paged content stream keyed on the filter
 * request in the shared store, a screen model mapped from store state, and forwarding of clicks
 * and focus. The paging flow reloads only when the filter request differs from the last one that
 * started a load. A newer request cancels a load still in progress. Paged data is cached in a
 * scope tied to this component's lifecycle, so collectors share it until destroy cancels that
 * scope.
 */
package app.pellavia.mobile.feature.catalog.component.integration

import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.pellavia.mobile.core.utils.asValue
import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.feature.catalog.component.CatalogMain
import app.pellavia.mobile.feature.catalog.component.CatalogMain.Output
import app.pellavia.mobile.feature.catalog.component.mapper.stateToCatalogMainModel
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore.Intent
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.operator.map
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleOwner
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class CatalogMainComponent(
    componentContext: ComponentContext,
    private val catalogStore: CatalogStore,
    private val contentRepository: ContentRepository,
    private val output: (Output) -> Unit
) : CatalogMain, ComponentContext by componentContext {

    /**
     * Must be created before contents below, because cachedIn needs this scope when the property
     * initializer runs.
     */
    private val scope = coroutineScope()
    /**
     * Last filter request that started a load. It stays null until the first request passes the
     * filter below.
     */
    private var oldFilterRequest: FilterRequest? = null

    override val contents: Flow<PagingData<VideoListItem>> = catalogStore.states
        .map { it.filterState.filterRequest }
        // Only reload content when the filter request actually changed
        .filter { it != oldFilterRequest }
        .transformLatest { filterRequest ->
            oldFilterRequest = filterRequest
            // Other store changes that leave filterRequest equal are dropped by the filter above
            // and cause no reload.
            emitAll(contentRepository.getPagedContentByFilterRequest(filterRequest))
        }
        .cachedIn(scope)

    /**
     * A getter, so each read builds a new mapped Value over the store rather than reusing one.
     */
    override val models: Value<CatalogMain.Model>
        get() = catalogStore
            .asValue()
            .map(stateToCatalogMainModel)

    override fun onContentClick(content: VideoListItem) {
        // Navigation is left to the parent; the store is not told about the click.
        output(Output.OnContentClicked(content))
    }

    override fun onFocusItem(item: VideoListItem, index: Int) {
        catalogStore.accept(Intent.OnFocusItem(item, index))
    }
}

// Scope that is cancelled once the owner's lifecycle is destroyed
internal fun LifecycleOwner.coroutineScope(
    coroutineContext: CoroutineContext = Dispatchers.Main
): CoroutineScope = CoroutineScope(coroutineContext).also { scope ->
    lifecycle.subscribe(
        object : Lifecycle.Callbacks {
            override fun onDestroy() {
                // This also ends the cachedIn sharing of contents, since it runs in this scope.
                scope.cancel()
            }
        }
    )
}
