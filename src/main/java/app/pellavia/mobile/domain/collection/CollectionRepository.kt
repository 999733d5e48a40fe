/*
 * Supplies collections as a Flow, so the repository can emit updated lists over time.
 */
package app.pellavia.mobile.domain.collection

import app.pellavia.mobile.domain.collection.model.CollectionDTO
import kotlinx.coroutines.flow.Flow

interface CollectionRepository {
    fun getCollection(): Flow<List<CollectionDTO>>
}
