/*
 * Sealed contract for a rating source's code, which RatingBy.None leaves null.
 */
package app.pellavia.mobile.domain.content

sealed interface RatingByCode {
    val code: String?
}
