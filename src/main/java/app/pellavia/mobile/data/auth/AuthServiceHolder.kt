/*
 * Global mutable slots read by AuthTokenRefresher; each one that is still null skips its step
 * there.
 */
package app.pellavia.mobile.data.auth

import app.pellavia.mobile.domain.account.LogoutUseCase
import app.pellavia.mobile.domain.auth.AuthRepository

object AuthServiceHolder {
    var authRepository: AuthRepository? = null
    var logoutUseCase: LogoutUseCase? = null
}
