/*
 * Maps a filter kind to its selectable items. Content types are a fixed list built here. Year
 * choices come from GetYearsFilterUseCase. Genres, countries and dubbers come from the repository,
 * and rating has no choices.
 */
package app.pellavia.mobile.domain.references.filter.usecase

import app.pellavia.mobile.domain.references.filter.model.FilterItem
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.domain.references.filter.repository.FilterReferenceRepository

class GetFilterReferenceByFilterTypeUseCase(
    private val getYearsFilterUseCase: GetYearsFilterUseCase,
    private val referenceRepository: FilterReferenceRepository
) {
    suspend operator fun invoke(filterType: FilterType): List<FilterItem> = when (filterType) {
        is FilterType.ContentType -> {
            // A new list is built on each call, with ids "1" to "5" in display order.
            listOf(
                FilterItem("Фильмы", "1"),
                FilterItem("Сериалы", "2"),
                FilterItem("Мультфильмы", "3"),
                FilterItem("Аниме", "4"),
                FilterItem("Шоу", "5")
            )
        }
        FilterType.Country -> {
            referenceRepository.getCountryReference()
        }
        FilterType.Dubbers -> {
            referenceRepository.getDubberReference()
        }
        FilterType.Genre -> {
            referenceRepository.getGenreReference()
        }
        // Rating yields an empty list, so a caller listing rating choices gets none.
        FilterType.Rating -> emptyList()
        FilterType.Year -> {
            getYearsFilterUseCase.getYearsFilterInFilterItems()
        }
    }
}
