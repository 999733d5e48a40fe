/*
 * Holds the id, title, poster and country kept for one favorite.
 */
package app.pellavia.mobile.domain.favorite.model

data class FavoriteItem(
    val id: String,
    val title: String,
    val poster: String,
    val country: String
)
