/*
 * Declares Retrofit suspend endpoints for the auth API: fetching a QR code, authorizing or logging
 * in with it, Google sign-in and token refresh. Each call returns a NetworkResponse instead of
 * throwing, and the error body is left untyped as Any.
 */
package app.pellavia.mobile.data.auth.service

import app.pellavia.mobile.data.auth.model.AuthResponse
import app.pellavia.mobile.data.auth.model.GoogleAuthRequest
import app.pellavia.mobile.data.auth.model.QrCodeRequest
import app.pellavia.mobile.data.auth.model.QrCodeResponse
import app.pellavia.mobile.data.base.BaseResponse
import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthService {

    /**
     * The success body is also Any, so callers can check only the outcome and cannot read any
     * returned data.
     */
    @POST("/api/v3/auth/qr/authorize")
    suspend fun authorizeQrCode(
        @Body qrCode: QrCodeRequest
    ): NetworkResponse<Any, Any>

    @POST("/api/v3/auth/qr/login")
    suspend fun authWithQrCode(
        @Body qrCode: QrCodeRequest
    ): NetworkResponse<BaseResponse<AuthResponse>, Any>

    @GET("/api/v3/auth/qr")
    suspend fun getAuthQr(): NetworkResponse<BaseResponse<QrCodeResponse>, Any>

    @POST("/api/v3/auth/login")
    suspend fun authWithGoogle(
        @Body request: GoogleAuthRequest
    ): NetworkResponse<BaseResponse<AuthResponse>, Any>

    /**
     * Sends no request body.
     */
    @POST("/api/v3/auth/refresh")
    suspend fun refreshAuthToken(): NetworkResponse<BaseResponse<AuthResponse>, Any>
}
