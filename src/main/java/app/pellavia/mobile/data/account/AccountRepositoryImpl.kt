/*
 * Exposes the signed-in account as a Flow over DataStore preferences, yielding null while the
 * login flag is missing or false. The first emission for a logged-in user also fetches the account
 * from the service and writes it into the same preferences, which makes DataStore emit again with
 * the new fields.
 */
package app.pellavia.mobile.data.account

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import app.pellavia.mobile.data.account.model.AccountResponse
import app.pellavia.mobile.data.preference.DataStoreKeys
import app.pellavia.mobile.domain.account.AccountRepository
import app.pellavia.mobile.domain.account.model.AccountModel

import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AccountRepositoryImpl(
    private val accountService: AccountService,
    private val preferenceDataStore: DataStore<Preferences>
) : AccountRepository {

    /**
     * Set once the first refresh attempt returns, whether or not it succeeded, so later emissions
     * skip the network call.
     */
    private var isUpdated = false

    override suspend fun getAccount(): Flow<AccountModel?> {
        return preferenceDataStore.data.map { preferences ->

            val isUserAuth = preferences[DataStoreKeys.userIsLogin] ?: false

            // Обновляем данные с сервера если пользователь залогинен.
            if (isUserAuth && !isUpdated) {
                updateAccount()
                isUpdated = true
            }

            // The model is built even when logged out but dropped by takeIf; missing keys become
            // empty strings.
            AccountModel(
                id = preferences[DataStoreKeys.accountId].orEmpty(),
                email = preferences[DataStoreKeys.accountEmail].orEmpty(),
                name = preferences[DataStoreKeys.accountName].orEmpty(),
                avatarUrl = preferences[DataStoreKeys.accountAvatar].orEmpty()
            ).takeIf { isUserAuth }
        }
    }

    private suspend fun updateAccount() {
        val response = accountService.getAccount()
        // Only a successful response is stored; errors are ignored.
        if (response is NetworkResponse.Success) {
            updateAccount(response.body.data)
        }
    }

    private suspend fun updateAccount(data: AccountResponse) {
        preferenceDataStore.edit { preferences ->
            preferences[DataStoreKeys.accountId] = data.id.toString()
            preferences[DataStoreKeys.accountName] = data.name
            preferences[DataStoreKeys.accountEmail] = data.email
            // A null avatar is stored as an empty string.
            preferences[DataStoreKeys.accountAvatar] = data.avatar.orEmpty()
        }
    }
}
