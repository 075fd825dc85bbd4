/*
 * Declares account storage keyed by SznUser, with AccountInfo as the stored record holding scopes,
 * access and refresh tokens and a version. Most operations are synchronous, while getUserStates
 * returns a Flow so callers can observe user states over time.
 */
package cz.obrirel.auth.accountstorage

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.SznUserState
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountInfo
import kotlinx.coroutines.flow.Flow

/**
 * Account and token storage keyed by SznUser.
 */
interface IAccountStorage {
    fun addAccount(accountInfo: AccountInfo)

    fun getScopes(user: SznUser): String?
    fun removeScopes(user: SznUser, scopesToRemove: String): String

    fun peekAccessToken(user: SznUser): String?

    fun invalidateAccessToken(user: SznUser): Boolean
    fun updateAccessToken(user: SznUser, accessToken: String): Boolean

    fun getRefreshToken(user: SznUser): String?
    fun updateRefreshToken(user: SznUser, refreshToken: String): Boolean

    fun getAccountInfo(user: SznUser): AccountInfo?
    fun getDefaultAccount(): AccountInfo?
    fun getUserStates(): Flow<List<SznUserState>>

    fun getAccounts(): List<SznUser>
    fun removeAccount(user: SznUser): Boolean
    /**
     * Finds the account by its name alone, not by a full SznUser.
     */
    fun removeAccount(accountName: String): Boolean
    fun hasBeenAuthorized(user: SznUser, scopes: String): Boolean
    fun updateAccountInfo(accountInfo: AccountInfo): Boolean
    fun getAccountVersion(user: SznUser): Int
}
