/*
 * Converts a row from either queue into the domain SyncItem, carrying the row id as syncId and
 * setting the category by source table.
 */
package app.pellavia.mobile.data.sync.mapper

import app.pellavia.mobile.data.sync.db.FavoriteSyncQueueItem
import app.pellavia.mobile.data.sync.db.HistorySyncQueueItem
import app.pellavia.mobile.domain.sync.model.SyncAction
import app.pellavia.mobile.domain.sync.model.SyncCategory
import app.pellavia.mobile.domain.sync.model.SyncItem

/**
 * The category comes from which table the row was read from, not from any stored column.
 */
fun FavoriteSyncQueueItem.mapToSyncItem() = SyncItem(
    syncId = id,
    contentId = contentId,
    action = SyncAction.fromAction(action),
    categoryType = SyncCategory.Favorite,
    createdAt = createdAt
)

fun HistorySyncQueueItem.mapToSyncItem() = SyncItem(
    syncId = id,
    contentId = contentId,
    action = SyncAction.fromAction(action),
    categoryType = SyncCategory.History,
    createdAt = createdAt
)
