/*
 * Converts content API responses into domain models for list items, playlists and detail screens.
 * Playlists descend into seasons and seasons into episodes, and each level is sorted by the
 * leading number in its number string through the shared NUMBER_PATTERN. Dubber lists are ordered
 * by descending watch count, and only the top entry is flagged most viewed, and only when its
 * count is above ten. Ratings from three providers are filtered in one place and reused by both
 * the list item mapper and the detail mapper.
 */
package app.pellavia.mobile.data.content.mapper

import app.pellavia.mobile.data.common.RatingsResponse
import app.pellavia.mobile.data.content.model.ContentData
import app.pellavia.mobile.data.content.model.ContentDetailResponse
import app.pellavia.mobile.data.content.model.EpisodeResponse
import app.pellavia.mobile.data.content.model.PlaylistResponse
import app.pellavia.mobile.data.content.model.SeasonResponse
import app.pellavia.mobile.data.reference.dubber.mapper.mapToDubber
import app.pellavia.mobile.domain.content.detail.AgeLimit
import app.pellavia.mobile.domain.content.detail.ContentDetail
import app.pellavia.mobile.domain.content.detail.Poster
import app.pellavia.mobile.domain.content.detail.Rating
import app.pellavia.mobile.domain.content.detail.RatingProvider
import app.pellavia.mobile.domain.content.detail.Title
import app.pellavia.mobile.domain.content.model.Episode
import app.pellavia.mobile.domain.content.model.Playlist
import app.pellavia.mobile.domain.content.model.Season
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.mobile.domain.references.dubber.Dubber

import java.time.LocalDate
import java.time.format.DateTimeFormatter

fun SeasonResponse.mapToSeason(): Season = Season(
    // Episode numbers may carry a text prefix, so the leading digits are used for ordering
    episodes = episodes.sortedWith(Comparator { o1, o2 ->
        val firstNumber = o1.number.toIntOrNull() ?: NUMBER_PATTERN.find(o1.number)?.groupValues?.get(1)?.toInt() ?: 0
        val secondNumber = o2.number.toIntOrNull() ?: NUMBER_PATTERN.find(o2.number)?.groupValues?.get(1)?.toInt() ?: 0
        firstNumber.compareTo(secondNumber)
    }).map { it.mapToEpisode() },
    id = id.toString(),
    title = "Сезон $number"
)

/**
 * Only index 0 can be marked most viewed, and only when its count exceeds 10. Counts 5, 40 and 12
 * become 40, 12, 5 with just 40 marked, while a top count of exactly 10 marks none.
 */
fun EpisodeResponse.mapToEpisode(): Episode = Episode(
    id = id.toString(),
    title = "Серия $number",
    subtitle = title.orEmpty(),
    dubbers = dubbers.sortedWith { o1, o2 ->
        o2.watchCount.compareTo(o1.watchCount)
    }.mapIndexed { index, it ->
        it.mapToDubber(isMostViewed = index == 0 && it.watchCount > 10)
    }
)

fun ContentData.mapToVideoListItem(): VideoListItem {
    // Missing titles and ratings become "-". The shown rating is the first entry of the filtered
    // list, so IMDB wins over Kinopoisk and Shikimori when it is present.
    return VideoListItem(
        id = id.toLong(),
        title = title.translated ?: title.original ?: "-",
        rating = rating?.mapToRating()?.firstOrNull()?.value ?: "-",
        posterImage = if (isAnime) poster.original.orEmpty() else poster.medium.orEmpty(),
        genre = genres.firstOrNull()?.name,
        year = releaseYear ?: releaseDate?.let {
            // Used only when releaseYear is null, so "2019-03-08" gives "2019". A date in any
            // other format makes LocalDate.parse throw DateTimeParseException.
            LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd")).year.toString()
        },
        country = countries.firstOrNull()?.name,
        genres = genres.map { genre -> genre.name },
        ratings = rating?.mapToRating() ?: listOf()
    )
}

fun PlaylistResponse.mapToPlaylistDto(): Playlist {
    // A null or empty playlist-level list falls back to the dubbers gathered from every episode,
    // ranked by the same rule.
    val dubbers = if (dubbers.isNullOrEmpty()) {
        getContentDubbers()
    } else {
        dubbers.sortedWith { o1, o2 ->
            o2.watchCount.compareTo(o1.watchCount)
        }.mapIndexed { index, it ->
            it.mapToDubber(isMostViewed = index == 0 && it.watchCount > 10)
        }
    }
    // Seasons use the same leading-number order as episodes, and each season then sorts its own
    // episodes.
    return Playlist(
        id = id.toString(),
        dubbers = dubbers,
        seasons = seasons.sortedWith(Comparator { o1, o2 ->
            val firstNumber = o1.number.toIntOrNull() ?: NUMBER_PATTERN.find(o1.number)?.groupValues?.get(1)?.toInt() ?: 0
            val secondNumber = o2.number.toIntOrNull() ?: NUMBER_PATTERN.find(o2.number)?.groupValues?.get(1)?.toInt() ?: 0
            firstNumber.compareTo(secondNumber)
        }).map { seasonResponse -> seasonResponse.mapToSeason() }
    )
}

fun PlaylistResponse.getContentDubbers(): List<Dubber> {
    // distinct removes repeats by the response type's equality, so a dubber shared by several
    // episodes collapses only where its entries compare equal. The descending sort keeps equal
    // counts in their gathered order.
    return seasons.flatMap { it.episodes }
        .flatMap { it.dubbers }
        .distinct()
        .sortedByDescending { dubbers -> dubbers.watchCount }
        .mapIndexed { index, it -> it.mapToDubber(isMostViewed = index == 0 && it.watchCount > 10) }
}

/**
 * Skips any non-digit prefix at the start and captures the first run of digits, so "Серия 7a"
 * yields 7.
 */
private val NUMBER_PATTERN = Regex("^\\D*(\\d+)")

fun RatingsResponse.mapToRating(): List<Rating> {
    val ratings = mutableListOf<Rating>()
    // A rating is added only when it is present, non-empty and not exactly "0", so "0.0" still
    // passes. The output order is always IMDB, Kinopoisk, Shikimori.
    if (!imdb.rating.isNullOrEmpty() && imdb.rating.contentEquals("0").not()) {
        ratings.add(
            Rating(
                title = "IMDB",
                value = imdb.rating,
                id = imdb.id,
                provider = RatingProvider.Imdb
            )
        )
    }
    if (!kinopoisk.rating.isNullOrEmpty() && kinopoisk.rating.contentEquals("0").not()) {
        ratings.add(
            Rating(
                title = "Кинопоиск",
                value = kinopoisk.rating,
                id = kinopoisk.id,
                provider = RatingProvider.Kinopoisk
            )
        )
    }
    if (!shikimori.rating.isNullOrEmpty() && shikimori.rating.contentEquals("0").not()) {
        ratings.add(
            Rating(
                title = "Shikimori",
                value = shikimori.rating,
                id = shikimori.id,
                provider = RatingProvider.Shikimori
            )
        )
    }
    return ratings.toList()
}

fun ContentDetailResponse.mapToContentDetailDTO(): ContentDetail {
    // Missing text falls back to an empty string or a placeholder description, and the country is
    // the first listed one. The duration goes through fixLongDuration before it becomes a string,
    // so a 0 or missing duration stays null.
    return ContentDetail(
        title = Title(
            detail.title.translated.orEmpty(),
            detail.title.original
        ),
        posters = Poster(
            detail.poster.original.orEmpty(),
            detail.poster.medium.orEmpty()
        ),
        description = detail.description ?: "Описание отсутствует, используйте воображение   ฅ^•ﻌ•^ฅ",
        // Initial state flags, passed in their declared positions
        true,
        null,
        null,
        false,
        true,
        false,
        type = type,
        isAnime = isAnime,
        composers = composers.map { it.name },
        producers = producers.map { it.name },
        actors = actors.map { it.name },
        directors = directors.map { it.name },
        ratings = rating.mapToRating(),
        country = countries.getOrNull(0)?.name ?: "",
        releaseDate = detail.releaseDate,
        releaseYear = detail.releaseYear ?: detail.releaseDate?.let {
            LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd")).year.toString()
        },
        genres = genres.map { it.name },
        ageLimit = detail.ageLimit?.let { AgeLimit(it, "") },
        duration = fixLongDuration(detail.duration)?.toString(),
        isFavorite = isFavorite
    )
}

// Durations of 500 and more are treated as seconds and converted to minutes
private fun fixLongDuration(duration: Int?): Int? {
    if (duration == null || duration == 0) return null
    // For example, 5400 becomes 90 and 120 stays 120. Integer division drops the remainder, so 530
    // gives 8.
    return if (duration >= 500) {
        duration / 60
    } else {
        duration
    }
}

private fun String.isAnime(): Boolean = when (this) {
    "4", "Anime", "Аниме" -> true
    else -> false
}
