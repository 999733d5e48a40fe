/*
 * Loads home screen data over the network and maps it to domain models: content rows for one tab
 * and the list of main tabs. Content rows are fetched again on every call, while the tab list is
 * kept in memory after the first successful fetch. Failed responses are not thrown: content lookup
 * returns an empty list, and the tab flow completes without emitting.
 */
package app.pellavia.mobile.data.schema.repository

import app.pellavia.mobile.data.schema.mapper.mapToContentRowItem
import app.pellavia.mobile.data.schema.mapper.mapToTabItemDto
import app.pellavia.mobile.data.schema.service.SchemaService
import app.pellavia.mobile.domain.content.model.ContentRowItem
import app.pellavia.mobile.domain.schema.SchemaRepository
import app.pellavia.mobile.domain.schema.model.TabItemDTO

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SchemaRepositoryImpl(
    private val schemaService: SchemaService
) : SchemaRepository {

    /**
     * In-memory tab cache. Empty means not loaded yet, and it is replaced whole after a successful
     * fetch.
     */
    private var tabsSchema = mutableListOf<TabItemDTO>()

    override suspend fun getContentByTabId(tabId: String): List<ContentRowItem> {
        val contentRowItems = mutableListOf<ContentRowItem>()
        val response = schemaService.getHomeScreenSchema()
        if (response is NetworkResponse.Success) {
            val contentSchema = response.body.data.schema
            // If several entries share the tabId, the last one wins. If none matches, the result
            // is an empty list.
            val rowSchema = contentSchema.findLast { it.tabId == tabId }
            val contentRows = rowSchema?.categories?.map { it.mapToContentRowItem() }
                ?: listOf()
            contentRowItems.addAll(contentRows)
        }
        return contentRowItems
    }

    override fun getMainTabs(): Flow<List<TabItemDTO>> = flow {
        if (tabsSchema.isNotEmpty()) {
            emit(tabsSchema)
            return@flow
        }

        val response = schemaService.getHomeTabSchema()
        // On failure nothing is emitted and the cache stays empty, so the next collection of this
        // flow tries the network again.
        if (response is NetworkResponse.Success) {
            tabsSchema = response.body.data.data
                .map { it.mapToTabItemDto() }
                .toMutableList()
            emit(tabsSchema)
        }
    }
}
