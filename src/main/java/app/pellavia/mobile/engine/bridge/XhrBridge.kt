package app.pellavia.mobile.engine.bridge

import android.webkit.JavascriptInterface

import com.google.gson.Gson

import de.prosiebensat1digital.oasisjsbridge.PayloadArray
import de.prosiebensat1digital.oasisjsbridge.toPayload

import java.net.SocketTimeoutException

import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Allows JavaScript to use native XMLHttpRequest
 * @param config Configuration to use with in this web bridge
 *
 * @see [OkHttpClient]: Instance of an [OkHttpClient] to perform the XHR-request.
 * @see [WebBridgeConfig] for all options.
 */
internal class XhrBridge(config: WebBridgeConfig) {
    private var okHttpClient: OkHttpClient = config.okHttpClient ?: OkHttpClient.Builder().build()
    private val config: WebBridgeConfig = config

    /**
     * Request data through http via a native XMLHttpRequest
     * @param httpMethod HTTP Method to use
     * @param url url to request document from
     * @param headers an Array of array strings, where each inner array strings has a length of two, with the first being the header key and the second being the header value (e.g. 'User-Agent', 'MyBrower')
     * @param data request payload
     */
    @Suppress("unused")
    @JavascriptInterface
    @Throws(JSONException::class)
    fun sendNative(
        httpMethod: String,
        url: String,
        headers: String?,
        data: String?,
    ): String {
        var errorMessage: String? = null
        Timber.v("nativeSend($httpMethod, $url, $headers)")
        val returnValue: JSONObject? = try {
            // handle http method
            when (httpMethod.lowercase()) {
                in listOf("delete", "get", "put", "post") -> {
                }

                else -> throw Throwable("Unsupported http method: $httpMethod")
            }

            val okHttpHeaders = Headers.Builder().also { headersBuilder ->
                headers?.toPayload()?.let { payload ->
                    if (payload is PayloadArray) {
                        for (i in 0 until payload.count) {
                            val keyValue = payload.getArray(i)
                            val key = keyValue?.getString(0)
                            val value = keyValue?.getString(1)
                            if (key != null && value != null) {
                                headersBuilder.add(key, value)
                            } else {
                                Timber.w("Invalid header keyValue: $keyValue")
                            }
                        }
                    }
                }
                if (headersBuilder["user-agent"] == null) {
                    config.userAgent?.let { userAgent ->
                        headersBuilder.add("User-Agent", userAgent)
                    }
                }
            }.build()

            val mediaType =
                okHttpHeaders["content-type"] ?: ""
            val body = when {
                data != null ->
                    data.toRequestBody(mediaType.toMediaTypeOrNull())

                httpMethod.lowercase() == "post" ->
                    "".toRequestBody(mediaType.toMediaTypeOrNull())

                else -> null
            }

            val okHttpUrl = url.toHttpUrlOrNull() ?: throw Throwable("Cannot parse URL: $url")
            val request = Request.Builder()
                .url(okHttpUrl)
                .headers(okHttpHeaders)
                .method(httpMethod.uppercase(), body)
                .build()

            // perform the request
            val response = okHttpClient.newCall(request).execute()
            // Scheme: [[<first headerKey>, <first header value>], [<second headerKey>, <second header value>], [<third headerKey>, <third header value>]]
            val responseHeaders: MutableList<Array<String>> = response.headers.toMultimap().let { multiMap ->
                multiMap.flatMap { entry: Map.Entry<String, List<String>> ->
                    val key = entry.key
                    val values = entry.value
                    values.map { value ->
                        val escapedValue = value.replace("([^\\])\"", "\$1\\\"")
                        arrayOf(key, escapedValue)
                    }
                }.toMutableList()
            }
            val responseText: String? = response.body?.string()

            JSONObject().apply {
                put("statusCode", response.code)
                put("statusText", response.message)
                put("text", responseText)
                put("responseHeaders", Gson().toJson(responseHeaders.toTypedArray()))
            }
            // in case of any error
        }

        catch (socketTimeoutException: SocketTimeoutException) {
            errorMessage = "timeout"
            Timber.d("XHR timeout ($httpMethod $url): $socketTimeoutException")
            null
        } catch (any: Throwable) {
            Timber.d("XHR error ($httpMethod $url): $any")
            errorMessage = any.message ?: "unknown XHR error"
            null
        }

        val returnJson = JSONObject().apply {
            put("error", errorMessage)
            put("data", returnValue.toString())
        }
        return returnJson.toString()
    }
}
