/*
 * Keeps a user's raw profile JSON on that user's existing account row in AccountDatabase and
 * rebuilds UserInfo from it on read. All database work runs on Dispatchers.IO.
 */
package cz.obrirel.auth.profile.api

import android.util.Log
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountDatabase
import cz.obrirel.auth.profile.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DatabaseUserInfoStorage(
    private val accountDatabase: AccountDatabase
) : IUserInfoStorage {

    override suspend fun getUserInfo(user: SznUser): UserInfo? {
        return withContext(Dispatchers.IO) {
            accountDatabase.accountInfoDao().getAccountInfo(user.userId)?.let { account ->
                if (!account.userInfoData.isNullOrEmpty()) {
                    UserInfo.fromJson(user, account.userInfoData)
                } else null
            }
        }
    }

    override suspend fun saveUserInfo(user: SznUser, userInfoData: String) {
        withContext(Dispatchers.IO) {
            val account = accountDatabase.accountInfoDao().getAccountInfo(user.userId)
            // Only an existing row is updated and no account is created; empty data is refused and
            // cannot wipe stored info.
            if (account != null && userInfoData.isNotEmpty()) {
                account.userInfoData = userInfoData
                accountDatabase.accountInfoDao().updateAccount(account)
            } else {
                Log.e("DatabaseUserInfoStorage", "Can't save user info: $account, $userInfoData")
            }
        }
    }

}
