// Stand-in for NetworkResponseAdapter 4.2 (com.github.haroldadmin:NetworkResponseAdapter, JitPack only,
// not served): the Retrofit CallAdapter.Factory for suspend functions returning NetworkResponse<S, E>.
package com.haroldadmin.cnradapter

import okhttp3.ResponseBody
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
        if (getRawType(returnType) != Call::class.java) return null
        val result = (returnType as? ParameterizedType)?.let { getParameterUpperBound(0, it) }
            ?: error("$returnType: a Call needs its result type")
        if (getRawType(result) != NetworkResponse::class.java) return null
        if (result !is ParameterizedType) error("$result: give NetworkResponse both its success and its error body types")

        val successType = getParameterUpperBound(0, result)
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, getParameterUpperBound(1, result), annotations)
        return object : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
            override fun responseType(): Type = successType

            override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> = WrappedCall(call, errorConverter)
        }
    }
}

/** [http] with its outcome, whatever it is, given to the caller as a successful NetworkResponse. */
private class WrappedCall<S : Any, E : Any>(
    private val http: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>
) : Call<NetworkResponse<S, E>> by (http as Call<NetworkResponse<S, E>>) {

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) = http.enqueue(object : Callback<S> {
        override fun onResponse(call: Call<S>, response: Response<S>) = answer(outcome(response))

        override fun onFailure(call: Call<S>, throwable: Throwable) =
            answer(if (throwable is IOException) NetworkResponse.NetworkError(throwable) else NetworkResponse.UnknownError(throwable))

        fun answer(outcome: NetworkResponse<S, E>) = callback.onResponse(this@WrappedCall, Response.success(outcome))
    })

    override fun execute(): Response<NetworkResponse<S, E>> =
        throw UnsupportedOperationException("only suspend service methods are supported, which enqueue their call")

    override fun clone(): Call<NetworkResponse<S, E>> = WrappedCall(http.clone(), errorConverter)

    /**
     * 2xx with a body is a Success; 2xx without one (204/205) is a ServerError with a null body.
     * Otherwise the error body is converted (null when empty); a body the converter cannot read makes
     * an UnknownError.
     */
    private fun outcome(response: Response<S>): NetworkResponse<S, E> {
        val code = response.code()
        val headers = response.headers()
        if (response.isSuccessful) {
            return response.body()?.let { NetworkResponse.Success(it, headers, code) } ?: NetworkResponse.ServerError(null, code, headers)
        }
        return try {
            val errorBody = response.errorBody()?.takeIf { it.contentLength() != 0L }
            NetworkResponse.ServerError(errorBody?.let(errorConverter::convert), code, headers)
        } catch (e: Exception) {
            NetworkResponse.UnknownError(e, code, headers)
        }
    }
}
