/*
 * Runs a Decompose navigation stack for the TV settings screen, starting at Main and pushing
 * About, Updates or Account in response to clicks reported by the Main child. Each child reports
 * back through a private handler, and every handler drives the same StackNavigation. The detail
 * screens leave by popping themselves, which returns to Main. Every child other than
 * AboutUsComponent is obtained from Koin, with its callback passed in as a parameter.
 */
package app.pellavia.mobile.feature.settings.component

import android.os.Parcelable
import app.pellavia.mobile.account.auth.AccountAuth
import app.pellavia.mobile.feature.about.integratiion.AboutUsComponent
import app.pellavia.mobile.feature.account.AccountMain
import app.pellavia.mobile.feature.updates.component.UpdateComponent
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.value.Value
import kotlinx.parcelize.Parcelize
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class SettingTvRootComponent(
    componentContext: ComponentContext,
    private val output: (SettingTvRoot.Output) -> Unit
) : KoinComponent, ComponentContext by componentContext, SettingTvRoot {

    /**
     * This is the only navigation source, shared by childStack and every output handler, so each
     * push or pop here changes the visible child.
     */
    private val navigation = StackNavigation<Config>()

    /**
     * With serializer set to null, the stack is not saved across state restoration and restarts
     * from Main. With handleBackButton set, a back press pops the top child only while more than
     * one entry is on the stack.
     */
    private val stack: Value<ChildStack<Config, SettingTvRoot.Child>> =
        childStack(
            source = navigation,
            serializer = null,
            initialStack = { listOf(Config.Main) },
            key = "DefaultRouter",
            handleBackButton = true,
            childFactory = ::createChild,
        )

    override val childStack: Value<ChildStack<*, SettingTvRoot.Child>> = stack

    private fun createChild(
        configuration: Config,
        componentContext: ComponentContext
    ): SettingTvRoot.Child {
        return when (configuration) {
            Config.Main -> {
                // The Koin delegate resolves on first access, which happens at once on the next
                // line. The child's ComponentContext and the Main output handler are passed as
                // definition parameters.
                val component: AccountMain by inject {
                    parametersOf(componentContext, ::onAccountMainOutput)
                }
                SettingTvRoot.Child.Main(component)
            }

            Config.AboutUs -> {
                // About's single callback is wired straight to a pop, returning to whatever lies
                // beneath it, which is Main.
                val component = AboutUsComponent {
                    navigation.pop()
                }

                SettingTvRoot.Child.About(component = component)
            }

            Config.Updates -> {
                val component: UpdateComponent by inject { parametersOf(::onUpdatesOutput) }
                SettingTvRoot.Child.Update(component)
            }

            Config.Account -> {
                val accountComponent: AccountAuth by inject {
                    parametersOf(::onAccountAuthOutput)
                }

                SettingTvRoot.Child.Account(accountComponent)
            }
        }
    }

    private fun onAccountAuthOutput(output: AccountAuth.Output) {
        when(output) {
            AccountAuth.Output.OnBackPressed -> navigation.pop()
        }
    }

    /**
     * Only About, Auth and Update clicks push a screen. Setting and Auth TV clicks evaluate to
     * Unit, so they leave the stack unchanged.
     */
    private fun onAccountMainOutput(output: AccountMain.Output) {
        when(output) {
            AccountMain.Output.OnAboutClick ->  navigation.push(Config.AboutUs)
            AccountMain.Output.OnAuthClick -> navigation.push(Config.Account)
            AccountMain.Output.OnSettingClick -> Unit
            AccountMain.Output.OnUpdateClick ->  navigation.push(Config.Updates)
            AccountMain.Output.OnAuthTvClick -> Unit
        }
    }

    private fun onUpdatesOutput(output: UpdateComponent.Output) {
        when(output) {
            UpdateComponent.Output.OnBackClicked -> navigation.pop()
        }
    }

    /**
     * These stateless objects are the stack's configurations, and each child is chosen by which
     * object is on top.
     */
    private sealed class Config : Parcelable {
        @Parcelize
        object Main : Config()

        @Parcelize
        object Account: Config()

        @Parcelize
        object AboutUs : Config()

        @Parcelize
        object Updates : Config()
    }
}
