/*
 * Holds a QR code string in Compose snapshot state, so composables that read qrCode recompose
 * whenever it is assigned.
 */
package app.pellavia.tv.feat.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.pellavia.mobile.domain.account.LogoutUseCase
import app.pellavia.mobile.domain.auth.AuthRepository

class AuthViewModel(private val authRepository: AuthRepository, private val logoutUseCase: LogoutUseCase) : ViewModel() {

    /**
     * Starts empty until a caller assigns a code.
     */
    var qrCode by mutableStateOf("")
}
