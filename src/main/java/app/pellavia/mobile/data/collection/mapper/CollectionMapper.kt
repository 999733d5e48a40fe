package app.pellavia.mobile.data.collection.mapper

import app.pellavia.mobile.data.collection.model.CollectionItemResponse
import app.pellavia.mobile.data.collection.model.CollectionResponse
import app.pellavia.mobile.domain.collection.model.CollectionDTO
import app.pellavia.mobile.domain.content.model.VideoListItem

fun CollectionResponse.mapToCollection(): CollectionDTO {
    return CollectionDTO(
        id = this.id,
        contentsCount = this.contentsCount,
        poster = this.poster,
        title = this.title,
    )
}

/**
 * CollectionItemResponse lacks most list fields, so each gets a fixed value: empty lists, empty
 * rating, empty genres, and null genre and country.
 */
fun CollectionItemResponse.mapToVideoListItem(): VideoListItem {
    return VideoListItem(
        id = this.id,
        title = this.title,
        rating = "",
        posterImage = this.poster,
        genre = null,
        year = this.year,
        genres = emptyList(),
        country = null,
        ratings = emptyList()
    )
}
