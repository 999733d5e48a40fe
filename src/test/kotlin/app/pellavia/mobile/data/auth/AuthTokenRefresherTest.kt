/*
 * Robolectric tests of how networking reacts to a 401. The backend accepts only token "new" on the
 * favourites list, and while refreshWorks is true it trades "old" for "new". The first test
 * expects one refresh, one retry with the new token, and the user still signed in. The second
 * turns refresh off and expects the sync to fail and the user to end signed out.
 */
package app.pellavia.mobile.data.auth

import android.app.Application
import app.pellavia.mobile.data.MockBackend
import app.pellavia.mobile.data.failure
import app.pellavia.mobile.data.ok
import app.pellavia.mobile.domain.account.LogoutUseCase
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.auth.TokenHolder
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthTokenRefresherTest {
    /** Token "old" has expired and trades for "new" once refresh is on; only "new" is accepted. */
    private var refreshWorks = true
    /**
     * A request that matches neither rule gets a 401 with the failure envelope. That includes a
     * refresh sent with any token other than "old".
     */
    private val backend = MockBackend { request ->
        val bearer = request.getHeader("Authorization")
        when {
            request.path == "/api/v3/auth/refresh" && refreshWorks && bearer == "Bearer old" ->
                ok("""{"accessToken":"new","expiresIn":3600,"tokenType":"Bearer"}""")
            request.path!!.startsWith("/api/v3/me/favorites") && bearer == "Bearer new" ->
                ok("""{"result":[],"pagination":{"currentPage":1,"hasNextPage":false,"perPage":"50"}}""")
            else -> failure(401)
        }
    }

    @After
    fun close() = backend.close()

    @Test
    fun a401IsRefreshedOnceAndRetriedWithTheNewToken() = runBlocking {
        backend.signIn("old")
        val auth = backend.koin.get<AuthRepository>()
        assertTrue(backend.koin.get<FavoriteRepository>().syncAccountFavorite().isSuccess)
        val favorites = "/api/v3/me/favorites?limit=50&page=1"
        // The exact sequence shows "old" sent once to the list and once to refresh. It also shows
        // the retry carries only the new header value, because values() would list a second
        // Authorization header too.
        assertEquals(
            listOf(favorites to listOf("Bearer old"), "/api/v3/auth/refresh" to listOf("Bearer old"), favorites to listOf("Bearer new")),
            backend.requests().map { it.path to it.headers.values("Authorization") },
        )
        assertTrue(auth.getAuthStatus().first())
        assertEquals("new", TokenHolder.accessToken)
    }

    @Test
    fun aRefusedRefreshEndsTheCallAndSignsOut() = runBlocking {
        refreshWorks = false
        backend.signIn("old")
        backend.koin.get<LogoutUseCase>()
        val auth = backend.koin.get<AuthRepository>()
        // The timeout turns an endless refresh-and-retry loop into a test failure instead of a
        // hang.
        val result = withTimeout(30_000) { backend.koin.get<FavoriteRepository>().syncAccountFavorite() }
        assertTrue(result.isFailure)
        assertFalse(auth.getAuthStatus().first())
    }
}
