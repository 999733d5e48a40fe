@file:JvmName("CatalogMainComponentKt")

package app.pellavia.mobile.feature.catalog.component.integration

import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

// Scope that is cancelled once the owner's lifecycle is destroyed
internal fun LifecycleOwner.coroutineScope(
    coroutineContext: CoroutineContext = Dispatchers.Main
): CoroutineScope = CoroutineScope(coroutineContext).also { scope ->
    lifecycle.subscribe(
        object : Lifecycle.Callbacks {
            // Cancelling here stops every coroutine in this scope, including the cached paging
            // flow collected through it.
            override fun onDestroy() {
                scope.cancel()
            }
        }
    )
}
