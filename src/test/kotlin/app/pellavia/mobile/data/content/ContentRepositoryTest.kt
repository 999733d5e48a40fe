/*
 * Tests content loading against fixed backend JSON: the home film row mapping, the detail with its
 * playlist, and the paging source's refresh key. The backend answers only the exact list query,
 * detail 7 and its playlist, and returns 404 for all else. A changed path or query string
 * therefore fails the tests. The JSON constants at the bottom are the inputs each assertion traces
 * back to.
 */
package app.pellavia.mobile.data.content

import android.app.Application
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.pellavia.mobile.data.MockBackend
import app.pellavia.mobile.data.content.model.ContentData
import app.pellavia.mobile.data.content.repository.ContentPagingSource
import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.data.failure
import app.pellavia.mobile.data.ok
import app.pellavia.mobile.domain.content.detail.GetContentDetailUseCase
import app.pellavia.mobile.domain.content.model.FilterRequest
import app.pellavia.mobile.domain.home.GetFilmsUseCase
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentRepositoryTest {
    /**
     * %5B%5D is the URL-encoded [] of an array parameter. The list request must send typeIds[]=1
     * with these parameters in exactly this order to match.
     */
    private val backend = MockBackend { request ->
        when (request.path) {
            "/api/v3/contents?typeIds%5B%5D=1&orderBy=dateAndReleaseYear&page=1&limit=15" -> ok(LIST)
            "/api/v3/contents/7" -> ok(DETAIL)
            "/api/v3/contents/7/playlist" -> ok(PLAYLIST)
            else -> failure(404)
        }
    }

    @After
    fun close() = backend.close()

    @Test
    fun homeRowReadsTheEnvelopeAndMapsTheContentList() = runBlocking {
        val items = backend.koin.get<GetFilmsUseCase>()().first()
        // Besides the cases noted below, item 8 shows two more rules: a null rating becomes "-",
        // and empty genre and country lists map to null.
        assertEquals(listOf(7L, 8L), items.map { it.id })
        // Kinopoisk stands in for a "0" IMDb rating; the year comes from the date when there is none.
        with(items[0]) { assertEquals(listOf("Маяк", "7.1", "m7", "Драма", "2019", "Чехия"), listOf(title, rating, posterImage, genre, year, country)) }
        // Anime shows the original poster; an untranslated title falls back to the original one.
        with(items[1]) { assertEquals(listOf("Mononoke", "-", "o8", null, "1997", null), listOf(title, rating, posterImage, genre, year, country)) }
    }

    @Test
    fun detailCarriesThePlaylistWithDubbersFromEpisodesAndSortedSeasons() = runBlocking {
        val useCase = backend.koin.get<GetContentDetailUseCase>()
        val detail = useCase("7", loadSimilarContents = false).first()!!
        val playlist = detail.playlist!!
        assertEquals("Маяк", detail.title.title)
        // Seasons arrive as 10, 1, 2, and season 10's episodes as 10, 1, 2. Both must come out
        // ordered by number as integers, since string order would put 10 before 2.
        assertEquals(listOf("Сезон 1", "Сезон 2", "Сезон 10"), playlist.seasons.map { it.title })
        assertEquals(listOf("Серия 1", "Серия 2", "Серия 10"), playlist.seasons[2].episodes.map { it.title })
        // No playlist-level dubbers: each episode dubber once, the most watched first and marked.
        assertEquals(listOf("5" to true, "3" to false), playlist.dubbers.map { it.id to it.isMostViewed })
        // Dubbers 5 and 3 each appear in two episodes, so their watchCount of 40 against 8 is what
        // leaves dubber 5 first and alone marked. With type "2", the detail is expected to be a
        // serial with dubbers but no default dubber id.
        assertEquals(listOf(true, true, null), listOf(detail.isSerial, detail.hasDubbers, detail.defaultDubberId))
        // A title the backend does not know gives no detail.
        assertNull(useCase("9", loadSimilarContents = false).first())
    }

    /** A refresh (the catalog's filters changed, or the list was invalidated) starts at the page around the anchor. */
    @Test
    fun aRefreshStartsAtThePageThatHoldsTheAnchor() {
        val item = Gson().fromJson("{\"id\":312}", ContentData::class.java)
        // There are three pages of 15 items with keys 1 to 3 (prevKey null, 1, 2; nextKey 2, 3,
        // 4). Anchor position 20 lies in the second page, which holds items 15 to 29, so the
        // expected refresh key is 2.
        val pages = (1..3).map { PagingSource.LoadResult.Page(List(15) { item }, if (it == 1) null else it - 1, it + 1) }
        val state = PagingState(pages, anchorPosition = 20, config = PagingConfig(15), leadingPlaceholderCount = 0)
        assertEquals(2, ContentPagingSource(backend.koin.get<ContentService>(), FilterRequest()).getRefreshKey(state))
    }

    private companion object {
        const val RATING = """{"imdb":{"id":"tt1","rating":"0"},"kinopoisk":{"id":"k1","rating":"7.1"},"shikimori":{"id":null,"rating":null}}"""
        const val LIST = """{"result":[
            {"id":7,"title":{"translated":"Маяк","original":"Lighthouse"},"poster":{"medium":"m7","original":"o7"},
             "genres":[{"id":1,"name":"Драма"}],"countries":[{"id":2,"name":"Чехия"}],"isAnime":false,"rating":$RATING,
             "releaseDate":"2019-06-05","releaseYear":null},
            {"id":8,"title":{"translated":null,"original":"Mononoke"},"poster":{"medium":"m8","original":"o8"},
             "genres":[],"countries":[],"isAnime":true,"rating":null,"releaseDate":null,"releaseYear":"1997"}],
            "pagination":{"currentPage":1,"hasNextPage":true,"perPage":"15"}}"""
        const val DETAIL = """{"id":7,"type":"2","isAnime":false,"isFavorite":false,"rating":$RATING,
            "detail":{"poster":{"medium":"m7"},"releaseYear":"2019","title":{"translated":"Маяк","original":"Lighthouse"}},
            "actors":[],"composers":[],"countries":[],"directors":[],"genres":[],"producers":[]}"""
        const val D3 = """{"id":3,"name":"Три","watchCount":8}"""
        const val D5 = """{"id":5,"name":"Пять","watchCount":40}"""
        /**
         * Seasons and episodes are listed out of numeric order, and the playlist-level dubbers
         * list is empty. The detail test's sorting and dubber assertions depend on both.
         */
        const val PLAYLIST = """{"id":7,"dubbers":[],"seasons":[
            {"id":12,"number":"10","episodes":[{"id":3,"number":"10","dubbers":[$D5]},
              {"id":1,"number":"1","dubbers":[$D5,$D3]},{"id":2,"number":"2","dubbers":[$D3]}]},
            {"id":11,"number":"1","episodes":[]},{"id":13,"number":"2","episodes":[]}]}"""
    }
}
