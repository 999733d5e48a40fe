/*
 * Holds the catalog filter editor's state and turns filter intents into new FilterRequests,
 * screens and selections. Most edits go through updateFilterMsg, which derives filtersCount and
 * the rating text from the request so those values stay in step with it; the reducer also saves
 * the previous request as oldFilterRequest. Category choices live in selectedItemsByFilterType and
 * reach the request only through ApplyFilterByType, so selecting items alone changes neither the
 * request nor the count. There is no bootstrapper: the state starts as CatalogStore.State() and
 * changes only through intents.
 */
package app.pellavia.mobile.feature.catalog.component.store

import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.domain.references.filter.usecase.GetFilterReferenceByFilterTypeUseCase
import app.pellavia.mobile.domain.references.filter.usecase.GetYearsFilterUseCase
import app.pellavia.mobile.feature.catalog.model.FilterScreen
import app.pellavia.mobile.feature.catalog.model.FilterState

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.coroutineExecutorFactory

import kotlinx.coroutines.launch

/**
 * Every change of filterState.filterRequest reloads the catalog (CatalogMainComponent maps the
 * states to the paged contents), so intents that edit the request take effect at once.
 */
fun CatalogStore(
    storeFactory: StoreFactory,
    getFilterReferenceByFilterTypeUseCase: GetFilterReferenceByFilterTypeUseCase,
    getYearsFilterUseCase: GetYearsFilterUseCase
): CatalogStore {
    // Every handler reads state() when it runs; only NavigateToFilterSelector dispatches later,
    // from a launched coroutine, after other intents may already have changed the state.
    return object : CatalogStore,
        Store<CatalogStore.Intent, CatalogStore.State, CatalogStore.Label> by storeFactory.create(
            name = "CatalogStore",
            initialState = CatalogStore.State(),
            executorFactory = coroutineExecutorFactory<CatalogStore.Intent, Nothing, CatalogStore.State, Msg, CatalogStore.Label> {
                onIntent<CatalogStore.Intent.UpdateFilter> { intent ->
                    val filterState = state().filterState
                    // A null selectedItems keeps the current selection, while a non-null map
                    // replaces it entirely; the screen stays where it is.
                    dispatch(
                        updateFilterMsg(
                            filterState,
                            intent.filterRequest,
                            selectedItems = intent.selectedItems ?: filterState.selectedItemsByFilterType
                        )
                    )
                }
                onIntent<CatalogStore.Intent.ApplyFilter> {
                    // Only publishes; nothing is recomputed, so the label carries exactly the
                    // request last written by the reducer.
                    publish(CatalogStore.Label(state().filterState.filterRequest))
                }
                onIntent<CatalogStore.Intent.ClearFilter> {
                    // The reducer copies the reset request, count, rating text, screen and
                    // selection onto the current filterState, so other fields such as categoryList
                    // survive the reset; focus is left untouched.
                    dispatch(updateFilterMsg(FilterState(), FilterRequest()))
                }
                onIntent<CatalogStore.Intent.ApplyFilterByType> { intent ->
                    val currentState = state()
                    // A type that was never selected yields an empty list, so applying it empties
                    // that part of the request.
                    val items = currentState.filterState.selectedItemsByFilterType[intent.type].orEmpty()
                    val ids = items.map { it.id }
                    val request = currentState.filterState.filterRequest
                    // For example, two selected genre items put exactly their two ids into genres,
                    // replacing any earlier genre ids; every other field of the request stays as
                    // it was.
                    val filterRequest = when (intent.type) {
                        FilterType.ContentType -> request.copy(contentTypes = ids)
                        FilterType.Genre -> request.copy(genres = ids)
                        FilterType.Country -> request.copy(countries = ids)
                        FilterType.Dubbers -> request.copy(dubbers = ids)
                        // A year item stands for a date range; the selector is single-select.
                        FilterType.Year -> request.copy(
                            dates = items.firstOrNull()
                                ?.let(getYearsFilterUseCase::getFilterDateRangeFromFilterItem)
                                .orEmpty()
                        )
                        // Rating is edited through UpdateRatingBy and UpdateRatingRange, so the
                        // request passes through unchanged while the screen still returns to the
                        // main one.
                        FilterType.Rating -> request
                    }
                    // The selection map is left as it is, so the same items stay marked for that
                    // type.
                    dispatch(updateFilterMsg(currentState.filterState, filterRequest, screen = FilterScreen.MainScreen))
                }
                onIntent<CatalogStore.Intent.ClearFilterByType> { intent ->
                    val currentState = state()
                    val request = currentState.filterState.filterRequest
                    // Clears the request field and also removes that type from the selection map,
                    // which ApplyFilterByType leaves in place; the screen does not change.
                    val filterRequest = when (intent.type) {
                        FilterType.ContentType -> request.copy(contentTypes = emptyList())
                        FilterType.Genre -> request.copy(genres = emptyList())
                        FilterType.Country -> request.copy(countries = emptyList())
                        FilterType.Dubbers -> request.copy(dubbers = emptyList())
                        FilterType.Year -> request.copy(dates = emptyList())
                        // Rating clears both the provider and the range; filtersCount then drops
                        // by one because RatingBy.None is not counted.
                        FilterType.Rating -> request.copy(ratingBy = RatingBy.None(), ratings = emptyList())
                    }
                    dispatch(
                        updateFilterMsg(
                            currentState.filterState,
                            filterRequest,
                            selectedItems = currentState.filterState.selectedItemsByFilterType - intent.type
                        )
                    )
                }
                onIntent<CatalogStore.Intent.BackToMain> {
                    // Only the screen changes; items picked in a selector but not applied stay in
                    // selectedItemsByFilterType.
                    dispatch(Msg.ReplaceScreen(FilterScreen.MainScreen))
                }
                onIntent<CatalogStore.Intent.NavigateToFilterSelector> { intent ->
                    if (intent.type is FilterType.Rating) {
                        dispatch(Msg.ReplaceScreen(FilterScreen.RatingScreen(intent.name, intent.type)))
                        return@onIntent
                    }
                    launch {
                        // The screen is replaced only after this lookup returns, so the previous
                        // screen stays in state until then.
                        val items = getFilterReferenceByFilterTypeUseCase(intent.type)
                        dispatch(
                            Msg.ReplaceScreen(
                                FilterScreen.CategorySelector(
                                    intent.name,
                                    intent.type,
                                    items,
                                    // A year maps to one date range, so only one can be chosen.
                                    isSingleSelect = intent.type is FilterType.Year
                                )
                            )
                        )
                    }
                }
                /**
                 * Uses its own Msg: the reducer recomputes the count and rating text as
                 * updateFilterMsg would, but keeps the screen and does not update
                 * oldFilterRequest.
                 */
                onIntent<CatalogStore.Intent.UpdateRatingBy> { intent ->
                    dispatch(Msg.UpdateRatingBy(intent.ratingBy))
                }
                onIntent<CatalogStore.Intent.UpdateRatingRange> { intent ->
                    val currentState = state()
                    val range = intent.ratingRange
                    // ratings always holds exactly two strings, start first and end second, each
                    // made with toString.
                    dispatch(
                        updateFilterMsg(
                            currentState.filterState,
                            currentState.filterState.filterRequest.copy(
                                ratings = listOf(range.start.toString(), range.endInclusive.toString())
                            ),
                            screen = FilterScreen.MainScreen
                        )
                    )
                }
                onIntent<CatalogStore.Intent.SelectCategoryItem> { intent ->
                    val selectedItems = state().filterState.selectedItemsByFilterType
                    val current = selectedItems[intent.type].orEmpty()
                    // Multi-select toggles: with A and B selected, choosing B leaves only A, and
                    // choosing C gives A, B and C. Single-select replaces the list with just the
                    // chosen item, even when that item was already chosen.
                    val items = when {
                        intent.singleSelector -> listOf(intent.item)
                        intent.item in current -> current - intent.item
                        else -> current + intent.item
                    }
                    // Only the selection map changes; the request and the count wait for
                    // ApplyFilterByType.
                    dispatch(Msg.UpdateSelectedItems(selectedItems + (intent.type to items)))
                }
                onIntent<CatalogStore.Intent.OnFocusItem> { intent ->
                    dispatch(Msg.UpdateFocusItem(intent.item, intent.index))
                }
            },
            reducer = { msg ->
                when (msg) {
                    is Msg.UpdateSelectedItems -> copy(
                        filterState = filterState.copy(selectedItemsByFilterType = msg.items)
                    )

                    is Msg.UpdateRatingBy -> {
                        // Any provider other than RatingBy.None adds one to filtersCount, so
                        // picking a provider alone raises the count.
                        val filterRequest = filterState.filterRequest.copy(ratingBy = msg.ratingBy)
                        copy(
                            filterState = filterState.copy(
                                filtersCount = filterRequest.filtersCount(),
                                filterRequest = filterRequest,
                                selectedRating = msg.ratingBy.fullName
                            )
                        )
                    }

                    is Msg.ReplaceScreen -> copy(
                        filterState = filterState.copy(filterScreen = msg.screen)
                    )

                    is Msg.UpdateFilter -> copy(
                        oldFilterRequest = filterState.filterRequest,
                        filterState = filterState.copy(
                            filtersCount = msg.filterCounts,
                            selectedRating = msg.ratingText,
                            filterRequest = msg.filterRequest,
                            filterScreen = msg.screen,
                            selectedItemsByFilterType = msg.selectedItems
                        )
                    )

                    is Msg.UpdateFocusItem -> copy(
                        focusedItem = msg.item,
                        focusedIndex = msg.index
                    )
                }
            }
        ) {}
}

// The whole filter in one message, with the count and rating text derived from the request.
private fun updateFilterMsg(
    filterState: FilterState,
    filterRequest: FilterRequest,
    screen: FilterScreen = filterState.filterScreen,
    selectedItems: Map<FilterType, List<FilterItem>> = filterState.selectedItemsByFilterType
): Msg = Msg.UpdateFilter(
    filterRequest.filtersCount(),
    filterRequest.ratingBy.fullName,
    filterRequest,
    screen,
    selectedItems
)

// One per filter category that narrows the request; rating counts once a provider is chosen.
private fun FilterRequest.filtersCount(): Int =
    listOf(contentTypes, genres, countries, dubbers, dates).count { it.isNotEmpty() } +
        if (ratingBy is RatingBy.None) 0 else 1
