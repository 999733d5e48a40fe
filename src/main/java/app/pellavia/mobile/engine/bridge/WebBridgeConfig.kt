package app.pellavia.mobile.engine.bridge

import okhttp3.OkHttpClient

/**
 * Exposes this [OkHttpClient] to the web bridges
 */
class WebBridgeConfig {
    var okHttpClient: OkHttpClient? = null

    /**
     * User agent string added to bridged requests that don't set one
     */
    var userAgent: String? = null
        private set
}
