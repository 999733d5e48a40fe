/*
 * Carries one collection, with contentsCount held as a String rather than a number.
 */
package app.pellavia.mobile.domain.collection.model

data class CollectionDTO(
    val id: String,
    val contentsCount: String,
    val poster: String,
    val title: String,
)
