/*
 * Adapts ApplicationStore to the AccountAuth contract. Store state becomes a Decompose Value
 * through applicationStateToAuthModel, store labels become a flow of Event values, and each user
 * action is sent to the store as a matching Intent.
 */
package app.pellavia.mobile.account.auth

import app.pellavia.mobile.account.auth.mappers.applicationLabelToAuthEvent
import app.pellavia.mobile.account.auth.mappers.applicationStateToAuthModel
import app.pellavia.mobile.core.utils.asValue
import app.pellavia.mobile.feature.account.store.ApplicationStore
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.operator.map
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

class AccountAuthComponent(
    private val applicationStore: ApplicationStore,
    private val output: (AccountAuth.Output) -> Unit
) : AccountAuth {

    override val models: Value<AccountAuth.Model> = applicationStore
        .asValue()
        .map(applicationStateToAuthModel)

    /**
     * mapLatest cancels a mapping that is still running when a newer label arrives.
     */
    private val events: Flow<AccountAuth.Event> = applicationStore
        .labels
        .mapLatest(applicationLabelToAuthEvent)


    override fun requestQRCode() {
        applicationStore.accept(ApplicationStore.Intent.RequestAuthQr)
    }

    override fun onLogoutClick() {
        applicationStore.accept(ApplicationStore.Intent.Logout)
    }

    /**
     * The scanned string is passed on unchanged, with no checks here.
     */
    override fun authWithQrCode(qrCode: String) {
        applicationStore.accept(
            ApplicationStore.Intent.LoginViaQrCode(qrCode)
        )
    }
}
