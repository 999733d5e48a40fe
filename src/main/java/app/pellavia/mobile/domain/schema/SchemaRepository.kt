/*
 * Provides the main tabs as an observable stream and loads a tab's content rows on demand by tab
 * id.
 */
package app.pellavia.mobile.domain.schema

import app.pellavia.mobile.domain.content.model.ContentRowItem
import app.pellavia.mobile.domain.schema.model.TabItemDTO

import kotlinx.coroutines.flow.Flow

interface SchemaRepository {
    suspend fun getContentByTabId(tabId: String): List<ContentRowItem>

    fun getMainTabs(): Flow<List<TabItemDTO>>
}
