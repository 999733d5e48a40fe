/*
 * Immutable display data for a detail view; only originalTitle, isFavorite and hasTrailer have
 * defaults.
 */
package app.pellavia.tv.model

data class DetailView(
    val title: String,
    val originalTitle: String? = null,
    val extra: String,
    val poster: String,
    val description: String,
    val hasStream: Boolean,
    val isFavorite: Boolean = false,
    val hasTrailer: Boolean = false
)
