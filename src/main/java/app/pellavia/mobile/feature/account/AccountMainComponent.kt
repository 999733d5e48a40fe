/*
 * Maps application store state into Models and forwards each click as an Output to the parent's
 * callback, keeping no state itself.
 */
package app.pellavia.mobile.feature.account

import app.pellavia.mobile.core.utils.asValue
import app.pellavia.mobile.feature.account.mapper.stateToModel
import app.pellavia.mobile.feature.account.store.ApplicationStore

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.operator.map

class AccountMainComponent(
    componentContext: ComponentContext,
    applicationStore: ApplicationStore,
    private val output: (AccountMain.Output) -> Unit,
) : AccountMain, ComponentContext by componentContext {

    /**
     * Recomputed through stateToModel whenever the store's state Value changes.
     */
    override val models: Value<AccountMain.Model> =
        applicationStore.asValue().map(stateToModel)

    /**
     * Clicks only emit Outputs; navigation happens wherever the callback leads.
     */
    override fun onAboutUsClick() {
        output(AccountMain.Output.OnAboutClick)
    }

    override fun onUpdateClick() {
        output(AccountMain.Output.OnUpdateClick)
    }

    override fun onAuthClick() {
        output(AccountMain.Output.OnAuthClick)
    }
}
