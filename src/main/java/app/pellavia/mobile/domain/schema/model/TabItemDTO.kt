/*
 * Pairs a tab's id, which is passed to getContentByTabId, with its title.
 */
package app.pellavia.mobile.domain.schema.model

data class TabItemDTO(
    val tabId: String,
    val tabTitle: String
)
