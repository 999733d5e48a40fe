package app.pellavia.mobile.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.pellavia.mobile.data.db.AppDataBase
import app.pellavia.mobile.data.preference.DataStoreKeys
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.auth.TokenHolder
import app.pellavia.tv.di.CurrentDomain
import app.pellavia.tv.di.properties
import app.pellavia.tv.startup.KoinInitializer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * The app's Koin modules as KoinInitializer joins them, with only the backend address moved to a
 * local MockWebServer that answers through [answer].
 */
class MockBackend(answer: (RecordedRequest) -> MockResponse) {
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
    }
    val koin: Koin = koinApplication {
        androidContext(ApplicationProvider.getApplicationContext())
        properties(properties)
        modules(KoinInitializer.koinModules + module {
            single { CurrentDomain(server.url("/").toString(), server.hostName) }
        })
    }.koin

    /** Signed in as a finished QR login leaves the settings. */
    fun signIn(token: String) = runBlocking {
        koin.get<DataStore<Preferences>>().edit {
            it[DataStoreKeys.userIsLogin] = true
            it[DataStoreKeys.accessToken] = token
        }
        TokenHolder.accessToken = token
    }

    /** Signs out (the settings outlive a test) and closes database, Koin and server. */
    fun close() = runBlocking {
        koin.get<AuthRepository>().logout()
        TokenHolder.accessToken = ""
        koin.get<AppDataBase>().close()
        koin.close()
        server.shutdown()
    }

    /** All requests the server has seen, in order. */
    fun requests(): List<RecordedRequest> = List(server.requestCount) { server.takeRequest() }
}

fun ok(data: String): MockResponse = MockResponse().setBody("""{"data":$data,"message":"OK","success":true}""")

fun failure(code: Int): MockResponse =
    MockResponse().setResponseCode(code).setBody("""{"data":null,"message":"error $code","success":false}""")
