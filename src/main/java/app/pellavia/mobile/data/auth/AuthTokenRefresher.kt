/*
 * Answers OkHttp authentication challenges by refreshing the token and replaying the request with
 * a Bearer header. Refresh and logout come from AuthServiceHolder and run under runBlocking, which
 * blocks the calling network thread.
 */
package app.pellavia.mobile.data.auth

import app.pellavia.mobile.domain.auth.TokenHolder

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import timber.log.Timber

class AuthTokenRefresher(
    private val authServiceHolder: AuthServiceHolder,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        Timber.d("Auth: " + getRetryCount(response))
        Timber.d("Auth: ${response.networkResponse?.headers}")
        return when {
            // Example: four earlier responses give a count of 4, so logout runs and null tells
            // OkHttp to stop retrying.
            getRetryCount(response) > 3 -> runBlocking {
                authServiceHolder.logoutUseCase?.invoke()
            }.let { null }

            authServiceHolder.authRepository != null -> {
                Timber.d("Auth: try to Refresh")
                val refreshResult = runBlocking { authServiceHolder.authRepository?.refreshToken() }
                Timber.d("Auth: ${refreshResult?.isSuccess}")
                if (refreshResult != null && refreshResult.isSuccess) {
                    // A successful result holding null falls back to the token kept in
                    // TokenHolder.
                    val accessToken = refreshResult.getOrNull() ?: TokenHolder.accessToken
                    response.request.newBuilder()
                        .header("Authorization", "Bearer $accessToken")
                        .build()
                } else {
                    // On a failed refresh the request goes back unchanged, so OkHttp retries it
                    // until the count limit ends the loop.
                    response.request
                }
            }
            else -> null
        }
    }

    /**
     * Counts the responses chained before this one, so the first challenge counts as zero.
     */
    private fun getRetryCount(response: Response): Int {
        var result = 0
        var priorResponse = response.priorResponse

        while (priorResponse != null) {
            result++
            priorResponse = priorResponse.priorResponse
        }
        return result
    }
}
