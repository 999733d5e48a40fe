/*
 * Declares the Retrofit GET for the current account, wrapped in NetworkResponse so failures arrive
 * as values, not exceptions.
 */
package app.pellavia.mobile.data.account

import app.pellavia.mobile.data.account.model.AccountResponse
import app.pellavia.mobile.data.base.BaseResponse

import com.haroldadmin.cnradapter.NetworkResponse

import retrofit2.http.GET

interface AccountService {

    @GET("/api/v3/me")
    suspend fun getAccount(): NetworkResponse<BaseResponse<AccountResponse>, *>
}
