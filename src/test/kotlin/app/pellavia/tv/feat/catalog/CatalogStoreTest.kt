/*
 * Drives the CatalogStore from the started app's Koin through its intents and reads filterState
 * after each batch. send accepts the intents in order, then drains the main looper so the store's
 * posted work has run. selector also polls until the requested category screen appears, because
 * its items load from the backend. The tests cover single and multi selection, how applied
 * selections become FilterRequest fields, the active filter count, and clearing one type or all
 * filters.
 */
package app.pellavia.tv.feat.catalog

import android.os.Looper
import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore.Intent
import app.pellavia.mobile.feature.catalog.model.FilterScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import stubs.host.TvRunner

/** The catalog's filter store as the started app's Koin builds it, its references from the stand-in. */
@RunWith(TvRunner::class)
class CatalogStoreTest {
    /**
     * Taken once per test instance, so state carries over from one send to the next within a test.
     */
    private val store = GlobalContext.get().get<CatalogStore>()
    private val filter get() = store.state.filterState

    private fun send(vararg intents: Intent) {
        intents.forEach(store::accept)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun selector(name: String, type: FilterType): FilterScreen.CategorySelector {
        send(Intent.NavigateToFilterSelector(name, type))
        // Polls for up to 10 s, idling the looper on each round; check fails with the selector's
        // name if the screen never switches.
        val end = System.currentTimeMillis() + 10_000
        while ((filter.filterScreen as? FilterScreen.CategorySelector)?.type != type) {
            check(System.currentTimeMillis() < end) { "no $name selector" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return filter.filterScreen as FilterScreen.CategorySelector
    }

    @Test
    fun yearIsSingleSelectGenresMultiAndApplyingATypeWritesItIntoTheRequest() {
        val years = selector("Год", FilterType.Year)
        assertTrue(years.isSingleSelect)
        val (y2020, y2019) = listOf("2020", "2019").map { year -> years.items.first { it.name == year } }
        // In a single-select type the second selection replaces the first, so only 2019 remains
        // selected.
        send(Intent.SelectCategoryItem(y2020, FilterType.Year, true), Intent.SelectCategoryItem(y2019, FilterType.Year, true))
        assertEquals(listOf(y2019), filter.selectedItemsByFilterType[FilterType.Year])
        // Selecting alone leaves the request untouched; ApplyFilterByType is what writes it.
        assertEquals(emptyList<String>(), filter.filterRequest.dates)
        send(Intent.ApplyFilterByType(FilterType.Year))
        // One applied year becomes a pair of dates: for 2019, the first of January 2019 and the
        // first of January 2020.
        assertEquals(listOf("2019-01-01", "2020-01-01"), filter.filterRequest.dates)
        // Applying also returns the store to the main filter screen.
        assertTrue(filter.filterScreen is FilterScreen.MainScreen)

        val genres = selector("Жанр", FilterType.Genre)
        assertFalse(genres.isSingleSelect)
        assertTrue(genres.items.size > 2)
        // In a multi-select type, selecting a, then b, then a again toggles a off, leaving only b.
        val (a, b) = genres.items
        send(
            Intent.SelectCategoryItem(a, FilterType.Genre, false),
            Intent.SelectCategoryItem(b, FilterType.Genre, false),
            Intent.SelectCategoryItem(a, FilterType.Genre, false),
            Intent.ApplyFilterByType(FilterType.Genre),
        )
        assertEquals(listOf(b.id), filter.filterRequest.genres)
        // The applied year and the applied genre count one each.
        assertEquals(2, filter.filtersCount)

        send(Intent.ClearFilterByType(FilterType.Genre))
        assertEquals(emptyList<String>(), filter.filterRequest.genres)
        // Clearing one type removes its key from the map entirely and leaves the year selection as
        // it was.
        assertFalse(FilterType.Genre in filter.selectedItemsByFilterType)
        assertEquals(listOf(y2019), filter.selectedItemsByFilterType[FilterType.Year])
        assertEquals(1, filter.filtersCount)

        send(Intent.ClearFilter)
        assertEquals(emptyList<String>(), filter.filterRequest.dates)
        // ClearFilter resets every type at once, including the applied dates.
        assertEquals(0, filter.filtersCount)
        assertEquals(emptyMap<FilterType, Any>(), filter.selectedItemsByFilterType)
    }

    @Test
    fun ratingProviderAndRangeNarrowTheRequestAndClearingRatingResetsBoth() {
        // Choosing a rating provider alone counts as one active filter.
        send(Intent.UpdateRatingBy(RatingBy.Imdb()))
        assertTrue(filter.filterRequest.ratingBy is RatingBy.Imdb)
        assertEquals("IMDB", filter.selectedRating)
        assertEquals(1, filter.filtersCount)

        send(Intent.NavigateToFilterSelector("Рейтинг", FilterType.Rating))
        assertTrue(filter.filterScreen is FilterScreen.RatingScreen)
        // The range is written as two strings of the float bounds: 3f..8f gives 3.0 and 8.0. The
        // store then returns to the main screen.
        send(Intent.UpdateRatingRange(3f..8f))
        assertEquals(listOf("3.0", "8.0"), filter.filterRequest.ratings)
        assertTrue(filter.filterScreen is FilterScreen.MainScreen)

        // Clearing Rating resets both the provider, to None, and the range, so the count drops
        // back to 0.
        send(Intent.ClearFilterByType(FilterType.Rating))
        assertTrue(filter.filterRequest.ratingBy is RatingBy.None)
        assertEquals(emptyList<String>(), filter.filterRequest.ratings)
        assertEquals(RatingBy.None().fullName, filter.selectedRating)
        assertEquals(0, filter.filtersCount)
    }
}
