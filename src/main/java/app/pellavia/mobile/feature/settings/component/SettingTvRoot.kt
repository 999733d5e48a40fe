/*
 * Defines the contract for a settings screen that holds a Decompose navigation stack of child
 * screens, each wrapping one feature component, plus the click events the screen can emit as
 * Output.
 */
package app.pellavia.mobile.feature.settings.component

import app.pellavia.mobile.account.auth.AccountAuth
import app.pellavia.mobile.feature.about.AboutUs
import app.pellavia.mobile.feature.account.AccountMain
import app.pellavia.mobile.feature.updates.component.UpdateComponent

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value

interface SettingTvRoot {

    /**
     * Observable so the UI re-renders when navigation changes; the star projection leaves the
     * configuration type to the implementation.
     */
    val childStack: Value<ChildStack<*, Child>>

    sealed class Child {

        data class Main(
            val component: AccountMain
        ) : Child()

        data class About(
            val component: AboutUs
        ) : Child()

        data class Account(
            val component: AccountAuth,
        ) : Child()

        data class Update(
            val component: UpdateComponent,
        ) : Child()
    }

    sealed class Output {

        object OnAuthClicked: Output()

        object OnAboutUsClicked: Output()

        object OnCheckUpdateClicked: Output()

        object OnBackClicked: Output()
    }
}
