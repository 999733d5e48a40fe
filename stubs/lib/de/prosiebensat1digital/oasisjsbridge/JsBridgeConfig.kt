// Stand-in for the oasis-jsbridge library (de.prosiebensat1digital.oasisjsbridge, API of v0.14–0.15.2), which is
// native and not served: JavaScript runs on Mozilla Rhino (org.mozilla:rhino:1.7.15). Only the members the app calls.
package de.prosiebensat1digital.oasisjsbridge

import okhttp3.OkHttpClient

class JsBridgeConfig private constructor() {
    companion object {
        @JvmStatic
        fun bareConfig() = JsBridgeConfig()
    }

    val setTimeoutConfig = SetTimeoutExtensionConfig()
    val xhrConfig = XMLHttpRequestConfig()
    val promiseConfig = PromiseConfig()
    val consoleConfig = ConsoleConfig()

    class SetTimeoutExtensionConfig {
        var enabled: Boolean = false
    }

    class XMLHttpRequestConfig {
        var enabled: Boolean = false
        var okHttpClient: OkHttpClient? = null
        var userAgent: String? = null
    }

    // Rhino's own ES6 Promise serves: "enabled" is kept for the API only.
    class PromiseConfig {
        var enabled: Boolean = false
    }

    class ConsoleConfig {
        var enabled: Boolean = false
        // Priorities are android.util.Log's (DEBUG = 3 ... ERROR = 6).
        var appendMessage: (priority: Int, message: String) -> Unit = { _, _ -> }
    }
}
