/*
 * Closed set of three rating sources, so a when over it needs no else branch.
 */
package app.pellavia.mobile.domain.content.detail

sealed interface RatingProvider {

	object Imdb : RatingProvider

	object Kinopoisk : RatingProvider

	object Shikimori : RatingProvider

}
