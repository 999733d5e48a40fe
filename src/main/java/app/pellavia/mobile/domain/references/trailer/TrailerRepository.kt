/*
 * Suspending lookup of one trailer for a content id; the result is nullable.
 */
package app.pellavia.mobile.domain.references.trailer

interface TrailerRepository {
    suspend fun getTrailerByContentId(contentId: String): TrailerDTO?
}
