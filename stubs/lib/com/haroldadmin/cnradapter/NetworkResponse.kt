// Stand-in for NetworkResponseAdapter 4.2 (com.github.haroldadmin:NetworkResponseAdapter, JitPack only,
// not served): the sealed NetworkResponse type with the members this app reads.
package com.haroldadmin.cnradapter

import okhttp3.Headers
import java.io.IOException

/**
 * Result of a call: a successful body of type [T], or one of three failures, where a server error
 * may carry an error body of type [U].
 */
sealed class NetworkResponse<out T : Any, out U : Any> {

    /**
     * A 2xx response with a body.
     */
    data class Success<T : Any>(
        val body: T,
        val headers: Headers? = null,
        val code: Int
    ) : NetworkResponse<T, Nothing>()

    /**
     * A non-2xx response, or a 2xx response without a body. [body] is the converted error body,
     * null when there was none.
     */
    data class ServerError<U : Any>(
        val body: U?,
        val code: Int,
        val headers: Headers? = null
    ) : NetworkResponse<Nothing, U>() {
        val error: Throwable = IOException("The server answered HTTP $code; error body: $body")
    }

    /**
     * The call failed with an IOException, e.g. no connection or an unreadable body.
     */
    data class NetworkError(
        val error: IOException
    ) : NetworkResponse<Nothing, Nothing>()

    /**
     * Any other failure, e.g. an error body the converter could not read.
     */
    data class UnknownError(
        val error: Throwable,
        val code: Int? = null,
        val headers: Headers? = null
    ) : NetworkResponse<Nothing, Nothing>()
}
