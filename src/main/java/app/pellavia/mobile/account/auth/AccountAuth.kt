/*
 * Declares the account authentication screen's contract: an observable Model state, three user
 * actions, and Event and Output types for one-off signals and navigation out of the screen.
 */
package app.pellavia.mobile.account.auth

import app.pellavia.mobile.domain.account.model.AccountModel
import com.arkivanov.decompose.value.Value

interface AccountAuth {
    val models: Value<Model>

    fun requestQRCode()
    fun onLogoutClick()
    fun authWithQrCode(qrCode: String)

    /**
     * With defaults, a Model means no account, not logged in, and no QR code.
     */
    data class Model(
        val authState: AccountModel? = null,
        val isLogin: Boolean = false,
        val authQrCode: String? = null
    )

    sealed class Event {
        object OnGoogleAuthTriggered: Event()
        object AuthSuccess: Event()
        object AuthFailed: Event()
    }

    sealed class Output {
        object OnBackPressed: Output()
    }
}
