/*
 * Suspending lookup of the Dubber list for one item id, returned directly rather than in a Result.
 */
package app.pellavia.mobile.domain.references.dubber

interface DubberRepository {
    suspend fun getDubbersById(itemId: String): List<Dubber>
}
