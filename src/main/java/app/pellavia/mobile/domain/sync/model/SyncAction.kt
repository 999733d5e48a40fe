/*
 * Maps each sync action to a string tag that the object carries, and back again through
 * fromAction.
 */
package app.pellavia.mobile.domain.sync.model

sealed class SyncAction(val action: String) {
    object Append : SyncAction("append")
    object Remove : SyncAction("remove")
    object Clear : SyncAction("clear")

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Append" resolves to the fallback, not Append.
         */
        fun fromAction(action: String): SyncAction {
            return when (action) {
                Append.action -> Append
                Remove.action -> Remove
                Clear.action -> Clear
                // Unknown actions fall back to Remove
                else -> Remove
            }
        }
    }
}
