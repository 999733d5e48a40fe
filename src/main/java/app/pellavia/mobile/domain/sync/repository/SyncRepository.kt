/*
 * Queues favorite and history changes by content id, then drains them: callers read one category's
 * queue and mark each finished entry by its syncId.
 */
package app.pellavia.mobile.domain.sync.repository

import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.model.SyncItem

interface SyncRepository {
    suspend fun addFavoriteItemInQueue(contentId: String, action: SyncAction)
    suspend fun addHistoryItemInQueue(contentId: String, action: SyncAction)
    suspend fun getSyncQueue(category: SyncCategory): List<SyncItem>
    suspend fun syncCompleteItem(id: Long, category: SyncCategory)
}
