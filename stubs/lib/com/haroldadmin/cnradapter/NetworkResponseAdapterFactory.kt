// Stand-in for NetworkResponseAdapter 4.2 (com.github.haroldadmin:NetworkResponseAdapter, JitPack only,
// not served): the Retrofit CallAdapter.Factory for suspend functions returning NetworkResponse<S, E>.
package com.haroldadmin.cnradapter

import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Handles service methods whose (suspend) return type is NetworkResponse<S, E>; any other return
 * type is left to the next factory.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Retrofit presents a suspend function returning X as Call<X>.
        if (Call::class.java != getRawType(returnType)) return null
        check(returnType is ParameterizedType) {
            "Return type must be a parameterized type."
        }

        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java) return null
        check(responseType is ParameterizedType) {
            "Response must be parameterized as NetworkResponse<SuccessBody, ErrorBody>"
        }

        val successBodyType = getParameterUpperBound(0, responseType)
        val errorBodyType = getParameterUpperBound(1, responseType)
        val errorBodyConverter =
            retrofit.nextResponseBodyConverter<Any>(null, errorBodyType, annotations)

        return NetworkResponseAdapter<Any, Any>(successBodyType, errorBodyConverter)
    }
}

private class NetworkResponseAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorBodyConverter: Converter<ResponseBody, E>
) : CallAdapter<S, Call<NetworkResponse<S, E>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S, E>> =
        NetworkResponseCall(call, errorBodyConverter)
}

private class NetworkResponseCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>
) : Call<NetworkResponse<S, E>> {

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) {
        delegate.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) {
                callback.onResponse(
                    this@NetworkResponseCall,
                    Response.success(response.toNetworkResponse(errorConverter))
                )
            }

            override fun onFailure(call: Call<S>, throwable: Throwable) {
                val networkResponse = when (throwable) {
                    is IOException -> NetworkResponse.NetworkError(throwable)
                    else -> NetworkResponse.UnknownError(throwable)
                }
                callback.onResponse(this@NetworkResponseCall, Response.success(networkResponse))
            }
        })
    }

    override fun execute(): Response<NetworkResponse<S, E>> {
        throw UnsupportedOperationException("NetworkResponseCall doesn't support synchronous execution")
    }

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun clone(): Call<NetworkResponse<S, E>> =
        NetworkResponseCall(delegate.clone(), errorConverter)

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}

/**
 * 2xx with a body is a Success; 2xx without one (204/205) is a ServerError with a null body.
 * Otherwise the error body is converted (null when empty); a body the converter cannot read makes
 * an UnknownError.
 */
private fun <S : Any, E : Any> Response<S>.toNetworkResponse(
    errorConverter: Converter<ResponseBody, E>
): NetworkResponse<S, E> {
    val body = body()
    val headers = headers()
    val code = code()
    val errorBody = errorBody()

    return if (isSuccessful) {
        if (body != null) {
            NetworkResponse.Success(body, headers, code)
        } else {
            NetworkResponse.ServerError(null, code, headers)
        }
    } else {
        try {
            val convertedBody = if (errorBody == null || errorBody.contentLength() == 0L) {
                null
            } else {
                errorConverter.convert(errorBody)
            }
            NetworkResponse.ServerError(convertedBody, code, headers)
        } catch (ex: Exception) {
            NetworkResponse.UnknownError(ex, code, headers)
        }
    }
}
