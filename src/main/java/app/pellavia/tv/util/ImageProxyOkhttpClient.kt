package app.pellavia.tv.util

import okhttp3.OkHttpClient

/**
 * The OkHttp client Coil loads images with (App.newImageLoader).
 */
object ImageProxyOkhttpClient {
    fun create(): OkHttpClient = OkHttpClient.Builder().build()
}
