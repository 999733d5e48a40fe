package app.pellavia.mobile.domain.auth

import kotlinx.coroutines.flow.Flow

/**
 * Auth operations; every method except getAuthStatus reports its outcome through Result, so
 * callers check failure before using the value.
 */
interface AuthRepository {

    /**
     * Метод который авторизует пользователя в приложении. По дефолту, в роли провайдера авторизации
     * - гугл. Метод если ли нет ошибок при входе возвращает в [Result.success] [Unit], иначе
     * возвращается [Result.failure]
     */
    suspend fun authWithGoogle(serverCode: String): Result<Unit>

    suspend fun authorizeQrCode(qrCode: String): Result<Unit>

    /**
     * Suspends only to obtain the Flow; collect it to observe status changes.
     */
    suspend fun getAuthStatus(): Flow<Boolean>

    suspend fun generateAuthQr(): Result<String>

    suspend fun refreshToken(): Result<String>

    suspend fun authWithQrCode(qrCode: String): Result<Unit>


    suspend fun logout(): Result<Unit>
}
