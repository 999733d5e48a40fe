// Stand-in for paging-compose 1.0.0-alpha's androidx.paging.compose.itemsIndexed(LazyPagingItems, key,
// itemContent), removed before the served 3.4.0; built on LazyListScope.items(count, key).
package androidx.paging.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

/**
 * One item per loaded or placeholder position. Placeholders get null and, when [key] is given, the
 * paging placeholder key for their index.
 */
fun <T : Any> LazyListScope.itemsIndexed(
    items: LazyPagingItems<T>,
    key: ((index: Int, item: T) -> Any)? = null,
    itemContent: @Composable LazyItemScope.(index: Int, value: T?) -> Unit
) {
    items(
        count = items.itemCount,
        key = if (key == null) null else { index -> items.itemKey { item -> key(index, item) }(index) }
    ) { index ->
        itemContent(index, items[index])
    }
}
