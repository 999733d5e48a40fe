/*
 * Turns Google sign-in, QR-code sign-in and token refresh calls into Kotlin Results, and keeps the
 * access token both in TokenHolder and in the preferences DataStore. Each successful sign-in or
 * refresh goes through updateToken, which sets the in-memory holder first and then persists the
 * token with the login flag. getAuthStatus reads both stored values and logout clears them. Every
 * NetworkResponse error branch becomes Result.failure carrying that response's error.
 */
package app.pellavia.mobile.data.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import app.pellavia.mobile.data.auth.model.GoogleAuthRequest
import app.pellavia.mobile.data.auth.model.QrCodeRequest
import app.pellavia.mobile.data.auth.service.AuthService
import app.pellavia.mobile.data.preference.DataStoreKeys
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.auth.TokenHolder

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import timber.log.Timber

/**
 * Two AuthService instances are injected; refresherService is called only by refreshToken, and
 * every other network call goes through authService.
 */
class AuthRepositoryImpl(
    private val authService: AuthService,
    private val refresherService: AuthService,
    private val preferenceDataStore: DataStore<Preferences>
) : AuthRepository {
    override suspend fun authWithGoogle(serverCode: String): Result<Unit> {
        return when (val response = authService.authWithGoogle(GoogleAuthRequest(serverCode))) {
            is NetworkResponse.Success -> {
                val accessToken = response.body.data.accessToken
                updateToken(accessToken)

                Result.success(Unit)
            }
            is NetworkResponse.ServerError -> Result.failure(response.error)
            is NetworkResponse.NetworkError -> Result.failure(response.error)
            is NetworkResponse.UnknownError -> Result.failure(response.error)
        }
    }

    /**
     * On success the new token is saved through updateToken before the Result is returned. Each
     * failure branch logs its details and returns the response's error.
     */
    override suspend fun refreshToken(): Result<String> {
        Timber.d("Refresh!")
        return when (val response = refresherService.refreshAuthToken()) {
            is NetworkResponse.Success -> {
                Timber.d("Refresh success!")
                val accessToken = response.body.data.accessToken

                updateToken(accessToken)
                // The returned string is the same token that updateToken has just stored.
                Result.success(response.body.data.accessToken)
            }
            is NetworkResponse.ServerError -> {
                Timber.d("Refresh server ${response.body}")
                Result.failure(response.error)
            }
            is NetworkResponse.NetworkError -> {
                Timber.d("Refresh network ${response.error}")
                Result.failure(response.error)
            }
            is NetworkResponse.UnknownError -> {
                Timber.d("Refresh unk ${response.error}")
                Result.failure(response.error)
            }
        }
    }

    /**
     * Returns the key field of the response body; nothing is stored locally.
     */
    override suspend fun generateAuthQr(): Result<String> {
        return when (val response = authService.getAuthQr()) {
            is NetworkResponse.Success -> Result.success(response.body.data.key)
            is NetworkResponse.ServerError -> Result.failure(response.error)
            is NetworkResponse.NetworkError -> Result.failure(response.error)
            is NetworkResponse.UnknownError -> Result.failure(response.error)
        }
    }

    /**
     * Only reports the outcome; no token is saved here, unlike authWithQrCode.
     */
    override suspend fun authorizeQrCode(qrCode: String): Result<Unit> {
        return when (val response = authService.authorizeQrCode(QrCodeRequest(qrCode))) {
            is NetworkResponse.Success -> Result.success(Unit)
            is NetworkResponse.ServerError -> Result.failure(response.error)
            is NetworkResponse.NetworkError -> Result.failure(response.error)
            is NetworkResponse.UnknownError -> Result.failure(response.error)
        }
    }

    /**
     * Emits true only when the login flag is true and the stored token is non-empty. For example,
     * flag true with token "" gives false, and a missing flag counts as false.
     */
    override suspend fun getAuthStatus(): Flow<Boolean> {
        return preferenceDataStore.data.map { preferences ->
            val token = preferences[DataStoreKeys.accessToken].orEmpty()
            val loginStatus = preferences[DataStoreKeys.userIsLogin] ?: false

            // Runs each time a preferences value is mapped, so any collector of this flow keeps
            // TokenHolder in step with storage, including setting it to "" after logout.
            TokenHolder.accessToken = token

            return@map loginStatus && token.isNotEmpty()
        }
    }

    override suspend fun authWithQrCode(qrCode: String): Result<Unit> {
        return when (val response = authService.authWithQrCode(QrCodeRequest(qrCode))) {
            is NetworkResponse.Success -> {
                val accessToken = response.body.data.accessToken
                updateToken(accessToken)

                Result.success(Unit)
            }
            is NetworkResponse.ServerError -> Result.failure(response.error)
            is NetworkResponse.NetworkError -> Result.failure(response.error)
            is NetworkResponse.UnknownError -> Result.failure(response.error)
        }
    }

    /**
     * Clears only local state; no server call is made. An exception thrown by edit propagates
     * instead of becoming a failed Result.
     */
    override suspend fun logout(): Result<Unit> {
        preferenceDataStore.edit { preferences ->
            preferences[DataStoreKeys.userIsLogin] = false
            // TokenHolder is not changed here; it is only reset when a collector of getAuthStatus
            // maps this new value.
            preferences[DataStoreKeys.accessToken] = ""
        }

        return Result.success(Unit)
    }

    /**
     * The in-memory token is set before the suspending write, so it is already set while the
     * DataStore edit is still running.
     */
    private suspend fun updateToken(accessToken: String) {
        TokenHolder.accessToken = accessToken
        preferenceDataStore.edit { preferences ->
            preferences[DataStoreKeys.userIsLogin] = true
            preferences[DataStoreKeys.accessToken] = accessToken
        }
    }
}
