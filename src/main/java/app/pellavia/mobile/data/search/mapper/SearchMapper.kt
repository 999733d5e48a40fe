/*
 * Converts search data: a network response or stored history row becomes a SearchItem, and a
 * SearchItem becomes a history row whose category is stored as a string code.
 */
package app.pellavia.mobile.data.search.mapper

import app.pellavia.mobile.data.search.db.SearchHistoryEntity
import app.pellavia.mobile.data.search.model.SearchContentResponse
import app.pellavia.mobile.domain.search.SearchCategory
import app.pellavia.mobile.domain.search.SearchItem

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Absent countries, genres or poster size become empty strings, and a missing title becomes "-". A
 * releaseDate like "2019-03-14" gives year "2019", while any other format makes parse throw.
 */
fun SearchContentResponse.mapToSearchModel(): SearchItem {
    return SearchItem(
        id = id.toString(),
        country = countries.getOrNull(0)?.name.orEmpty(),
        genre = genres.getOrNull(0)?.name.orEmpty(),
        poster = poster.medium.orEmpty(),
        title = this.title.translated ?: this.title.original ?: "-",
        // Without an explicit year, take it from the release date
        year = releaseYear ?: this.releaseDate
            ?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd")) }
            ?.year
            ?.toString(),
        searchCategory = when {
            // The first true flag wins, so an item marked both anime and serial stays Anime; with
            // no flag set it falls to Top.
            isAnime -> SearchCategory.Anime
            isCartoon -> SearchCategory.Cartoon
            isSerial -> SearchCategory.Serial
            isTelecast -> SearchCategory.Telecast
            isFilm -> SearchCategory.Film
            else -> SearchCategory.Top
        },
    )
}

fun SearchHistoryEntity.mapToSearchModel(): SearchItem {
    return SearchItem(
        id = this.id,
        country = this.country,
        genre = this.genre,
        poster = this.poster,
        title = this.title,
        year = this.year,
        searchCategory = SearchCategory.fromStringCode(contentType)
    )
}

/**
 * createdAt and updatedAt both take the current time, from two separate clock reads.
 */
fun SearchItem.mapToSearchEntity(): SearchHistoryEntity {
    return SearchHistoryEntity(
        id = this.id,
        country = this.country,
        genre = this.genre,
        poster = this.poster,
        title = this.title,
        contentType = this.searchCategory.getStringCode(),
        updatedAt = System.currentTimeMillis(),
        createdAt = System.currentTimeMillis(),
        year = this.year
    )
}
