/*
 * One queued sync entry; syncId is what marks it complete through the repository.
 */
package app.pellavia.mobile.domain.sync.model

data class SyncItem(
    val syncId: Long,
    val contentId: String,
    val action: SyncAction,
    val categoryType: SyncCategory,
    val createdAt: Long
)
