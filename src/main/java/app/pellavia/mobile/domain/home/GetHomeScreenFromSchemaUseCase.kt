/*
 * Holds the schema and content repositories together with a per-instance map.
 */
package app.pellavia.mobile.domain.home

import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.schema.SchemaRepository

/**
 * UseCase для отображения схемы главного экрана
 */
class GetHomeScreenFromSchemaUseCase(
    private val schemaRepository: SchemaRepository,
    private val contentRepository: ContentRepository,
) {

    /**
     * Starts empty and maps string keys to lists of untyped values.
     */
    private val screenModelHashMap = hashMapOf<String, List<Any>>()
}
