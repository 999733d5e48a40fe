/*
 * Extension functions turn Gson-parsed schema responses into domain models. A CategorySchema
 * becomes a ContentRowItem in two parts: a CategoryItem built from its own fields, and a
 * ContentRequest built from its nested request. Both parts pass the request type through the same
 * private translation, so they always agree.
 */
package app.pellavia.mobile.data.schema.mapper

import app.pellavia.mobile.data.schema.model.CategorySchema
import app.pellavia.mobile.data.schema.model.RequestSchemaResponse
import app.pellavia.mobile.data.schema.model.TabItemResponse
import app.pellavia.mobile.domain.category.CategoryItem
import app.pellavia.mobile.domain.content.model.ContentRequest
import app.pellavia.mobile.domain.content.model.ContentRowItem
import app.pellavia.mobile.domain.schema.model.TabItemDTO

fun TabItemResponse.mapToTabItemDto() = TabItemDTO(
    tabId = tabId,
    tabTitle = tabTitle
)

fun CategorySchema.mapToContentRowItem() = ContentRowItem(
    categoryItem = this.mapToCategoryItem(),
    moreRequest = this.request.mapToContentRequest()
)

fun RequestSchemaResponse.mapToContentRequest() = ContentRequest(
    type = type.mapToContentType(),
    genre = genre,
    filter = filter,
    page = page
)

/**
 * id.toLong() throws NumberFormatException when the id is not a whole number, and that failure
 * ends the whole mapping.
 */
fun CategorySchema.mapToCategoryItem() = CategoryItem(
    categoryId = this.id.toLong(),
    title = title,
    categoryType = request.type.mapToContentType(),
    categoryFilterState = request.filter,
    categoryGenre = request.genre
)

/**
 * Known type names become digit strings, so "serial" gives "2". Any other value, such as "music",
 * passes through unchanged.
 */
private fun String.mapToContentType() = when (this) {
    "film" -> "1"
    "serial" -> "2"
    "cartoon" -> "3"
    "anime" -> "4"
    "telecast" -> "5"
    else -> this
}
