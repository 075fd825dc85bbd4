/*
 * Implements account storage on top of a DAO taken from the database, where most operations look
 * up a row by user id, change one field and write the whole row back. Update and delete methods
 * report success only when the DAO reports exactly one affected row. The observable user-state
 * flow is built once at construction and returned to every caller of getUserStates.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import android.text.TextUtils
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.SznUserState
import cz.obrirel.auth.accountstorage.IAccountStorage
import cz.obrirel.auth.token.ScopeCoder
import kotlinx.coroutines.flow.Flow

class RoomAccountStorage(accountDatabase: AccountDatabase) : IAccountStorage {

    private val accountInfoDao = accountDatabase.accountInfoDao()
    private val userStates: Flow<List<SznUserState>>

    /**
     * The user-state flow is created once here, so getUserStates hands out the same object every
     * time.
     */
    init {
        userStates = AccountStatesFlow(accountInfoDao.observeAccounts())
    }

    override fun addAccount(accountInfo: AccountInfo) {
        accountInfoDao.addAccount(accountInfo)
    }

    override fun getAccountInfo(user: SznUser): AccountInfo? {
        return accountInfoDao.getAccountInfo(user.userId)
    }

    override fun getAccountVersion(user: SznUser): Int {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        // -1 is returned when no row exists for the user id.
        return accountInfo?.version ?: -1
    }

    override fun getAccounts(): List<SznUser> {
        val accountInfos = accountInfoDao.getAccounts()
        // A null DAO result is treated like no accounts and gives an empty list; only the name and
        // id of each row are kept.
        return accountInfos?.map {
            SznUser(it.accountName, it.userId)
        } ?: emptyList()
    }

    override fun getDefaultAccount(): AccountInfo? {
        return accountInfoDao.getDefaultAccountInfo()
    }

    override fun getRefreshToken(user: SznUser): String? {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        return accountInfo?.refreshToken
    }

    override fun getScopes(user: SznUser): String? {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        return accountInfo?.scopes
    }

    override fun getUserStates(): Flow<List<SznUserState>> {
        return userStates
    }

    override fun hasBeenAuthorized(user: SznUser, scopes: String): Boolean {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        // A missing row or empty stored scopes counts as not authorized. Example: stored scopes
        // decode to {a, b}; a request for {a} gives true, and a request for {a, c} gives false.
        return if (accountInfo != null && !TextUtils.isEmpty(accountInfo.scopes)) {
            val userScopes = ScopeCoder.decodeScopes(accountInfo.scopes)
            val requiredScopes = ScopeCoder.decodeScopes(scopes)
            userScopes.containsAll(requiredScopes)
        } else {
            false
        }
    }

    override fun invalidateAccessToken(user: SznUser): Boolean {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        if (accountInfo != null) {
            // The token is cleared to an empty string while the row and its refresh token stay.
            accountInfo.accessToken = ""
            val updatedRow = accountInfoDao.updateAccount(accountInfo)
            return updatedRow == 1
        }
        return false
    }

    override fun peekAccessToken(user: SznUser): String? {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        return accountInfo?.accessToken
    }

    override fun removeAccount(user: SznUser): Boolean {
        // The row is built from the user's id and name instead of being read first, so no lookup
        // happens before the delete.
        val accountInfo = AccountInfo(
            user.userId,
            user.accountName,
            "",
            "",
            "",
            System.currentTimeMillis(),
            0,
            0,
            0,
            "",
            ""
        )

        val updatedRow = accountInfoDao.deleteAccountInfo(accountInfo)
        return updatedRow == 1
    }

    override fun removeAccount(accountName: String): Boolean {
        // The name goes to the same DAO lookup that other methods call with user ids, and the row
        // found is then deleted.
        val accountInfo = accountInfoDao.getAccountInfo(accountName)
        if (accountInfo != null) {
            val updatedRow = accountInfoDao.deleteAccountInfo(accountInfo)
            return updatedRow == 1
        }
        return false
    }

    override fun removeScopes(user: SznUser, scopes: String): String {
        // Stays empty when the user has no row. Otherwise it holds the encoded remaining scopes,
        // and these are returned even if the update fails, because its result is ignored.
        var userScopes = ""
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        if (accountInfo != null) {
            val originalScopes = ScopeCoder.decodeScopes(accountInfo.scopes)
            val scopesToRemove = ScopeCoder.decodeScopes(scopes)
            // Example: stored {a, b, c} minus requested {b} leaves {a, c}, which is encoded and
            // saved.
            originalScopes.removeAll(scopesToRemove)

            userScopes = ScopeCoder.encodeScopes(originalScopes)
            accountInfo.scopes = userScopes
            accountInfoDao.updateAccount(accountInfo)
        }
        return userScopes
    }

    override fun updateAccessToken(user: SznUser, accessToken: String): Boolean {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        if (accountInfo != null) {
            accountInfo.accessToken = accessToken

            val updatedRow = accountInfoDao.updateAccount(accountInfo)
            return updatedRow == 1
        }
        return false
    }

    override fun updateAccountInfo(accountInfo: AccountInfo): Boolean {
        // A row that is not in storage gives zero updated rows and therefore false.
        val updatedRow = accountInfoDao.updateAccount(accountInfo)
        return updatedRow == 1
    }

    override fun updateRefreshToken(user: SznUser, refreshToken: String): Boolean {
        val accountInfo = accountInfoDao.getAccountInfo(user.userId)
        if (accountInfo != null) {
            accountInfo.refreshToken = refreshToken

            val updatedRow = accountInfoDao.updateAccount(accountInfo)
            return updatedRow == 1
        }
        return false
    }
}
