/*
 * Pairs a category item with the ContentRequest kept for loading more.
 */
package app.pellavia.mobile.domain.content.model

import app.pellavia.mobile.domain.category.CategoryItem

data class ContentRowItem(
	val categoryItem: CategoryItem,
	val moreRequest: ContentRequest,
)
