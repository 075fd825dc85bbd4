/*
 * Finds content providers in other installed packages whose class name matches
 * SznAccountContentProvider, then talks to each through ContentResolver with the environment name
 * passed as the "env" query parameter. getAccounts reads every provider's account cursor into a
 * RemoteAccountSet and keeps the one with the highest non-negative version. getAppsWithAccount
 * probes a per-user URI and turns the matching packages into a name and icon. syncAccounts sends
 * an empty update to each provider's sync URI. Providers are looked up again on every public call,
 * and no state is kept between calls.
 */
package cz.obrirel.auth.remoteaccounts

import android.content.ContentResolver
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log

import cz.obrirel.auth.SznAccountContentProvider
import cz.obrirel.auth.SznAuthorizationInfo
import cz.obrirel.auth.SznUser

class RemoteAccountProvider(private val context: Context, private val authorizationInfo: SznAuthorizationInfo) {

    companion object {
        const val LOGTAG = "SznRemoteAccountProvider"
    }

    /**
     * Query Package Manager for registered content providers for SznAccountContentProvider and return data about them
     * @sideeffects App Package Manager
     * @return List of SznAccountContentProvider
     */
    private fun getRemoteAccountProviders(): List<ProviderInfo> {
        // The app's own package is filtered out below, so it never queries its own provider.
        val currentAppPackageName = context.packageName
        val providers = ArrayList<ProviderInfo>()

        try {
            val pm = context.packageManager
            val regProviders = pm.queryContentProviders(null, 0, 0)
            regProviders.filter { it.packageName != currentAppPackageName }.forEach {
                // Providers are matched by class name, not authority, so each app may register its
                // provider under its own authority.
                if (SznAccountContentProvider::class.java.name == it.name) {
                    providers.add(it)
                }
            }
        } catch (e: Exception) {
            // A failure is only logged, and the providers collected so far, possibly none, are
            // still returned.
            Log.e(LOGTAG, e.toString())
        }

        return providers
    }

    /**
     * Return accounts received from the given remote provider
     * @param provider SznAccountContentProvider to query
     * @return RemoteAccountSet with accounts, with version -1 when the query failed
     */
    private fun getRemoteAccountsForProvider(provider: ProviderInfo): RemoteAccountSet {

        val outputAccounts = ArrayList<RemoteAccountInfo>()
        // Stays 0 when the cursor extras lack "accountSetVersion".
        var accountSetVersion: Long = 0

        val uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .appendPath("version")
            .appendPath("1")
            .appendPath("accounts")
            .authority(provider.authority)
            .appendQueryParameter("env", authorizationInfo.environment.name)
            .build()

        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, null, null, null, null)

            // A null cursor throws here and is handled by the catch, so the set is marked failed.
            accountSetVersion = cursor!!.extras.getLong("accountSetVersion", 0)

            val nameColumn = cursor.getColumnIndex("accountName")
            val userIdColumn = cursor.getColumnIndex("userId")
            val refreshTokenColumn = cursor.getColumnIndex("masterRefreshToken")
            val defaultTimeColumn = cursor.getColumnIndex("accountDefaultTime")
            val userInfoColumn = cursor.getColumnIndex("userInfo")

            while (cursor.moveToNext()) {
                val name = cursor.getString(nameColumn)
                val userId = cursor.getInt(userIdColumn)
                val refreshToken = cursor.getString(refreshTokenColumn)
                val defaultTime = cursor.getLong(defaultTimeColumn)
                val userInfo = cursor.getString(userInfoColumn)

                val user = SznUser(name, userId)

                outputAccounts.add(RemoteAccountInfo(user, provider.authority, provider.name, provider.applicationInfo.packageName ?: "", refreshToken, defaultTime, userInfo))
            }

            outputAccounts.map { it.user.accountName }.toString()

        } catch (e: Exception) {
            Log.e(LOGTAG, e.toString())
            // -1 marks the set as failed so getAccounts skips it. Accounts read before the
            // exception are still returned in the set.
            accountSetVersion = -1
        }  finally {
            // Runs whether or not reading failed, so the cursor is released in both cases.
            if (cursor != null && !cursor.isClosed) {
                cursor.close();
            }
        }

        return RemoteAccountSet(provider.applicationInfo.packageName ?: "", provider.authority, provider.name, accountSetVersion, outputAccounts)
    }

    private fun hasAccount(provider: ProviderInfo, user: SznUser): Boolean {
        val uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .appendPath("account")
            .appendPath("version")
            .appendPath("1")
            .appendPath(user.userId.toString())
            .authority(provider.authority)
            .appendQueryParameter("env", authorizationInfo.environment.name)
            .build()

        try {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            val hasAccount = cursor != null

            cursor?.close()
            return hasAccount
        } catch (e: Exception) {
            Log.e(LOGTAG, e.toString())
            return false
        }
    }

    /**
     * Return set of accounts from the most up to date SZN app
     * @return RemoteAccountSet with accounts
     */
    fun getAccounts(): RemoteAccountSet? {
        val providers = getRemoteAccountProviders()

        val accountSets = providers.map { provider ->
            getRemoteAccountsForProvider(provider)
        }

        // On equal versions the later provider wins
        var result: RemoteAccountSet? = null
        for (accountSet in accountSets) {
            // A missing result is compared as version 0, so a set with version 0 can still be
            // chosen. For example, versions 3, -1 and 5 give: 3 is taken, -1 is skipped, and 5
            // replaces 3. The result stays null when there are no providers or every query failed.
            if (accountSet.accountSetVersion >= 0 && (result?.accountSetVersion ?: 0) <= accountSet.accountSetVersion) {
                result = accountSet
            }
        }
        return result
    }

    fun getAppsWithAccount(user: SznUser): List<RemoteAppInfo> {
        return getRemoteAccountProviders()
            .filter { hasAccount(it, user) }
            .map { RemoteAppInfo.createAppInfo(context, it.packageName) }
    }

    /**
     * Notify all SZN apps to push current accounts
     * @sideeffects SznAccountContentProvider
     */
    fun syncAccounts() {
        val providers = getRemoteAccountProviders()

        // Each provider has its own try, so one failing provider does not stop the others from
        // being notified.
        providers.forEach {
            try {
                // Call using UPDATE method without changes to sync known accounts
                val uri =
                    Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .appendPath("version")
                        .appendPath("1")
                        .appendPath("sync")
                        .appendQueryParameter("env", authorizationInfo.environment.name)
                        .authority(it.authority)
                        .build()

                // Values are null and the returned row count is ignored, so the call only acts as
                // a trigger.
                context.contentResolver.update(uri, null, null, null)

            } catch (e: Exception) {
                Log.e(LOGTAG, e.toString())
            }
        }
    }
}
