/*
 * Builds the view models for the catalog's main and filter screens from the catalog store's State.
 * Both lambdas pass the same filterState through, so the two screens read one shared filter
 * selection.
 */
package app.pellavia.mobile.feature.catalog.component.mapper

import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.mobile.feature.catalog.component.CatalogMain
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore

/**
 * isMoreLoading is always false here, and oldFilterRequest never reaches the model.
 */
val stateToCatalogMainModel: (CatalogStore.State) -> CatalogMain.Model = { state ->
    CatalogMain.Model(
        isMoreLoading = false,
        filterState = state.filterState,
        index = state.focusedIndex,
        focusedItem = state.focusedItem
    )
}

/**
 * Only filterState is passed on; the focus fields go to the main model alone.
 */
val stateToCatalogFilterModel: (CatalogStore.State) -> CatalogFilter.Model = { state ->
    CatalogFilter.Model(
        filterState = state.filterState
    )
}
