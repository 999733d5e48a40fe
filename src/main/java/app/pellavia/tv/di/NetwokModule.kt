/*
 * Builds the app's HTTP stack as Koin singletons. The domain read from the "host_prefix" property
 * supplies both the pinned host and the Retrofit base URL. Two parallel chains share that pinner.
 * The default one's OkHttpClient carries the registered Authenticator, while the one under the
 * "Refresher" qualifier has none. Every service interface comes from the default Retrofit, and
 * AuthService also gets a second instance from the qualified chain.
 */
package app.pellavia.tv.di

import android.os.Build
import app.pellavia.mobile.data.account.AccountService
import app.pellavia.mobile.data.auth.AuthServiceHolder
import app.pellavia.mobile.data.auth.AuthTokenRefresher
import app.pellavia.mobile.data.auth.service.AuthService
import app.pellavia.mobile.data.content.service.ContentService
import app.pellavia.mobile.data.favorite.service.FavoriteService
import app.pellavia.mobile.data.history.service.HistoryService
import app.pellavia.mobile.data.reference.service.ReferenceService
import app.pellavia.mobile.data.schema.service.SchemaService
import app.pellavia.mobile.domain.auth.TokenHolder
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import okhttp3.Authenticator
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

val networkModule = module {

    // Qualifier shared by the client, Retrofit and AuthService of the authenticator-free chain;
    // all three must use this same value to resolve each other.
    val refresher = named("Refresher")

    single<AuthServiceHolder> {
        AuthServiceHolder
    }

    single<CurrentDomain> {
        NetworkHostInfo.getCurrentDomain(getProperty<String>("host_prefix"))
    }

    single<CertificatePinner> {
        createPinner(host = get<CurrentDomain>().host)
    }

    single<OkHttpClient> {
        provideOkHttpClient(
            authTokenRefresher = get(),
            pinner = get()
        )
    }

    // Authenticator.NONE returns no retry request, so a 401 on this chain goes back to the caller
    // instead of starting another authentication round.
    single<OkHttpClient>(qualifier = refresher) {
        provideOkHttpClient(
            authTokenRefresher = Authenticator.NONE,
            pinner = get()
        )
    }

    // Resolved when the default OkHttpClient is built, through the get() for its authenticator
    // parameter.
    single<Authenticator> {
        AuthTokenRefresher(get())
    }

    single<Retrofit> {
        provideRetrofit(
            okHttpClient = get(),
            baseUrl = get<CurrentDomain>().endpointBase
        )
    }

    single<Retrofit>(qualifier = refresher) {
        provideRetrofit(
            okHttpClient = get(qualifier = refresher),
            baseUrl = get<CurrentDomain>().endpointBase
        )
    }

    single<ContentService> {
        get<Retrofit>().create(ContentService::class.java)
    }

    single<ReferenceService> {
        get<Retrofit>().create(ReferenceService::class.java)
    }

    single<SchemaService> {
        get<Retrofit>().create(SchemaService::class.java)
    }

    single<FavoriteService> {
        get<Retrofit>().create(FavoriteService::class.java)
    }

    single<HistoryService> {
        get<Retrofit>().create(HistoryService::class.java)
    }

    single<AccountService> {
        get<Retrofit>().create(AccountService::class.java)
    }

    single<AuthService> {
        get<Retrofit>().create(AuthService::class.java)
    }

    single<AuthService>(qualifier = refresher) {
        get<Retrofit>(qualifier = refresher).create(AuthService::class.java)
    }
}

/**
 * Connections to this exact host fail unless the server's chain holds a certificate whose public
 * key hash matches the pin; other hosts are left unpinned.
 */
fun createPinner(host: String): CertificatePinner {
    return CertificatePinner.Builder()
        .add(host, "sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=")
        .build()
}

fun provideOkHttpClient(
    authTokenRefresher: Authenticator,
    pinner: CertificatePinner,
): OkHttpClient {
    // The call timeout bounds the whole call, including any retry the authenticator triggers, on
    // top of the separate connect and read limits.
    return OkHttpClient.Builder()
        .authenticator(authTokenRefresher)
        .certificatePinner(pinner)
        .apply {
            // Reads the token on every request, so a token replaced in TokenHolder is used without
            // rebuilding the client; an empty token sends no Authorization header.
            addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                if (TokenHolder.accessToken.isNotEmpty()) {
                    requestBuilder.addHeader("Authorization", "Bearer ${TokenHolder.accessToken}")
                }
                requestBuilder.addHeader("User-Agent", getCustomUserAgent())
                chain.proceed(requestBuilder.build())
            }
        }.callTimeout(45, TimeUnit.SECONDS)
        .connectTimeout(45, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .build()
}

/**
 * Converter factories are tried in the order added, so String and primitive bodies go through the
 * scalars converter and all other types fall through to Gson.
 */
fun provideRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(NetworkResponseAdapterFactory())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()
}

/**
 * Combines manufacturer, model and build display string with a fixed app label; a model name
 * containing a non-ASCII letter loses that letter to the filter.
 */
fun getCustomUserAgent(): String {
    val modelInfo = Build.MANUFACTURER + " " + Build.MODEL
    val systemInfo = Build.DISPLAY
    val extendedUserAgent = "okhttp/5.0.0  ($modelInfo; $systemInfo) " +
            "app.pellavia.tv Pellavia TV 1.1.1 (12)"
    // Header values may only hold printable ASCII characters
    return extendedUserAgent.filter { it.isHeaderSafe() }
}

/**
 * The range runs from space to tilde, so tabs, newlines and non-ASCII characters fail the test.
 */
private fun Char.isHeaderSafe() = (' '..'~').contains(this)
