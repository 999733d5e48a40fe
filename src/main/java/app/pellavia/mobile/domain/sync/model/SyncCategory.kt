/*
 * Closed set of categories that selects which sync queue a repository call targets.
 */
package app.pellavia.mobile.domain.sync.model

sealed class SyncCategory {

    object Favorite : SyncCategory()
    object History : SyncCategory()
}
