/*
 * Provides one shared LazyItemScope lambda that emits a 100dp Spacer, so a lazy list can reserve
 * blank space as its last item.
 */
package app.pellavia.tv.feat.catalog.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The object's property is initialised once, so every caller reuses the same lambda instance.
 */
internal object FilterCategoryScreenSingletons {
    // Bottom padding item for the filter category list
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }
}
