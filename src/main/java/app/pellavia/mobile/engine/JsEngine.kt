/*
 * Runs a script in a fresh embedded JavaScript bridge and returns the string produced by its
 * parse(). Each call builds its own bridge with timers, XHR, promises and console enabled, sends
 * console output to Timber and to the caller's callback, and exposes the Base64 helpers as the
 * global "native". The script must define a global createApi() returning an object that matches
 * JsApi. The bridge is released whether evaluation succeeded or failed, and a failure is logged
 * and returned as Result.failure.
 */
package app.pellavia.mobile.engine

import android.util.Base64
import app.pellavia.mobile.engine.bridge.WebBridgeConfig
import de.prosiebensat1digital.oasisjsbridge.JsBridge
import de.prosiebensat1digital.oasisjsbridge.JsBridgeConfig
import de.prosiebensat1digital.oasisjsbridge.JsValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import timber.log.Timber

class JsEngine : Engine {
    /**
     * Built once per engine and shared by every bridge's XHR; redirects are not followed, so
     * scripts receive 3xx responses themselves.
     */
    val webBridgeConfig: WebBridgeConfig by lazy {
        WebBridgeConfig().apply {
            okHttpClient = OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build()
        }
    }

    @Suppress("OPT_IN_USAGE")
    suspend fun parse(
        script: String,
        logMessage: (level: Int, message: String) -> Unit
    ): Result<String> {
        // Lazy, so the bridge is first built inside the IO context, on first use below.
        val jsBridge: JsBridge by lazy {
            JsBridge(
                JsBridgeConfig.bareConfig().apply {
                    setTimeoutConfig.enabled = true
                    xhrConfig.enabled = true
                    promiseConfig.enabled = true
                    consoleConfig.enabled = true
                    consoleConfig.appendMessage = { level, message ->
                        Timber.log(level, message)
                        logMessage(level, message)
                    }
                    xhrConfig.okHttpClient = webBridgeConfig.okHttpClient
                }
            ).apply {
                // Exposes the native helpers to scripts as the global "native" object
                registerJsToNativeInterface(NativeApi::class, getNativeApi()).assignToGlobal(
                    "native"
                )
            }
        }

        val result = runCatching {
            withContext(Dispatchers.IO) {
                jsBridge.evaluateNoRetVal(script.trimIndent())
                // The script defines a global createApi() that returns the object implementing JsApi
                val createApi = JsValue(jsBridge, "createApi").mapToNativeFunction0<JsValue>()
                val jsApi = createApi().mapToNativeObject<JsApi>()
                jsApi.parse()
            }
        }
        // Runs after both success and failure, since runCatching holds any exception.
        jsBridge.release()

        result.exceptionOrNull()?.let {
            Timber.e(it)
            return Result.failure(it)
        }

        return result
    }

    override suspend fun parse(engine: String): Result<String> {
        return parse(engine) { _, _ -> }
    }

    /**
     * atob/btoa as browsers have them: Base64 to and from a "binary string" (one char U+0000..U+00FF per byte).
     */
    private fun getNativeApi(): NativeApi = object : NativeApi {
        override fun atob(input: String): String =
            String(Base64.decode(input, Base64.DEFAULT), Charsets.ISO_8859_1)

        override fun btoa(input: String): String {
            // Chars above U+00FF are rejected, because ISO-8859-1 encoding cannot hold them.
            require(input.all { it.code <= 0xFF }) { "btoa: the string contains characters outside of the Latin1 range" }
            return Base64.encodeToString(input.toByteArray(Charsets.ISO_8859_1), Base64.NO_WRAP)
        }
    }
}
