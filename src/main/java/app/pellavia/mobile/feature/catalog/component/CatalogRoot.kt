/*
 * Defines catalog root navigation. One child stack holds the Main screen and a second holds filter
 * dialogs, which hideDialog dismisses, and Output reports content, search and back clicks outward.
 */
package app.pellavia.mobile.feature.catalog.component

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value

interface CatalogRoot {
    val routerChildStack: Value<ChildStack<*, Child>>
    val routerDialogChildStack: Value<ChildStack<*, DialogChild>>

    fun hideDialog()

    sealed class Output {
        class OnContentClicked(val contentId: String) : Output()
        object OnSearchClicked : Output()
        object OnBackClicked : Output()
    }

    sealed class Child {
        data class Main(val component: CatalogMain) : Child()
    }

    /**
     * Both dialog cases wrap a CatalogFilter and differ only by type.
     */
    sealed class DialogChild {
        data class Filter(val component: CatalogFilter) : DialogChild()
        data class InactiveFilter(val component: CatalogFilter) : DialogChild()
    }
}
