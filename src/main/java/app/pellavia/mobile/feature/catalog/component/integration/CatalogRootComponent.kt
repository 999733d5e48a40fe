/*
 * Hosts the catalog feature as two Decompose child stacks: a main stack holding the catalog list
 * screen and a dialog stack that switches a filter dialog between active and inactive. Events from
 * the list screen arrive in onCatalogMainOutput, which either forwards them to the parent through
 * output or opens the filter by swapping the dialog configuration. The filter's close event and
 * hideDialog both swap it back to Inactive. Both screens receive the same catalogStore, so the
 * filter and the list work on one shared store.
 */
package app.pellavia.mobile.feature.catalog.component.integration

import android.os.Parcelable

import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.mobile.feature.catalog.component.CatalogMain
import app.pellavia.mobile.feature.catalog.component.CatalogRoot
import app.pellavia.mobile.feature.catalog.component.store.CatalogStore

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.replaceCurrent
import com.arkivanov.decompose.value.Value

import kotlinx.parcelize.Parcelize

internal class CatalogRootComponent(
    componentContext: ComponentContext,
    private val contentRepository: ContentRepository,
    private val catalogStore: CatalogStore,
    private val output: (CatalogRoot.Output) -> Unit,
) : CatalogRoot, ComponentContext by componentContext {

    /**
     * Drives the main stack; nothing in this class pushes or pops it, so it stays at its initial
     * CatalogMain entry.
     */
    private val navigation = StackNavigation<Config>()
    private val dialogNavigation = StackNavigation<DialogConfig>()

    override val routerChildStack: Value<ChildStack<*, CatalogRoot.Child>> =
        childStack(
            source = navigation,
            serializer = null,
            initialConfiguration = Config.CatalogMain,
            handleBackButton = true,
            childFactory = ::createChild
        )

    /**
     * The separate key keeps this second stack from clashing with the main stack's default key in
     * the same context; back presses are left to the main stack, and closing goes through
     * hideDialog or the filter's OnClose.
     */
    override val routerDialogChildStack: Value<ChildStack<*, CatalogRoot.DialogChild>> =
        childStack(
            source = dialogNavigation,
            serializer = null,
            initialConfiguration = DialogConfig.Inactive,
            key = "DialogRouter",
            handleBackButton = false,
            childFactory = ::createDialogChild
        )

    fun createDialogChild(
        configuration: DialogConfig,
        componentContext: ComponentContext,
    ): CatalogRoot.DialogChild {
        // A filter component is built for both configurations, so the Inactive child still carries
        // a filter bound to catalogStore; only the wrapper type tells the UI whether to show it.
        val component = CatalogFilterComponent(catalogStore, ::onCatalogFilterOutput)
        return when (configuration) {
            DialogConfig.Active -> CatalogRoot.DialogChild.Filter(component)
            DialogConfig.Inactive -> CatalogRoot.DialogChild.InactiveFilter(component)
        }
    }


    fun createChild(
        configuration: Config,
        componentContext: ComponentContext,
    ): CatalogRoot.Child {
        return when (configuration) {
            Config.CatalogMain -> CatalogRoot.Child.Main(
                component = CatalogMainComponent(
                    componentContext = componentContext,
                    catalogStore = catalogStore,
                    contentRepository = contentRepository,
                    output = ::onCatalogMainOutput
                )
            )
        }
    }

    fun onCatalogMainOutput(output: CatalogMain.Output) {
        when (output) {
            is CatalogMain.Output.OnContentClicked -> {
                // The parent receives the content id as a string, so an id of 42 is forwarded as
                // "42".
                this.output.invoke(CatalogRoot.Output.OnContentClicked(output.content.id.toString()))
            }

            CatalogMain.Output.OnFilterClicked -> {
                // replaceCurrent keeps the dialog stack at exactly one entry, so opening the
                // filter swaps Inactive for Active rather than stacking dialogs.
                dialogNavigation.replaceCurrent(DialogConfig.Active)
            }

            CatalogMain.Output.OnSearchClicked -> {
                this.output.invoke(CatalogRoot.Output.OnSearchClicked)
            }
        }
    }

    fun onCatalogFilterOutput(output: CatalogFilter.Output) {
        when (output) {
            CatalogFilter.Output.OnClose -> {
                dialogNavigation.replaceCurrent(DialogConfig.Inactive)
            }
        }
    }

    override fun hideDialog() {
        // Same transition as the filter's OnClose, offered to callers outside the dialog.
        dialogNavigation.replaceCurrent(DialogConfig.Inactive)
    }

    sealed class Config : Parcelable {

        @Parcelize
        object CatalogMain : Config()
    }

    sealed class DialogConfig : Parcelable {

        @Parcelize
        object Active : DialogConfig()

        @Parcelize
        object Inactive : DialogConfig()
    }
}
