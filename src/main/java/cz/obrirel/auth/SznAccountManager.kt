/*
 * Keeps a named store of accounts and their tokens, turns stored master or application refresh
 * tokens into application access tokens, and keeps the account set in line with other apps that
 * share accounts on the device. The companion caches one instance per name, and only the instance
 * with the default name syncs with remote accounts. When showInSettings is set, that instance also
 * mirrors additions and removals into the Android AccountManager. Public suspend methods switch to
 * Dispatchers.IO and hold the coroutine Mutex while they read or write storage, and helpers such
 * as getLocalAccountsIntern and setDefaultAccountIntern run with it already held. An account-set
 * version kept in SharedPreferences decides whether remote accounts are copied, merged or ignored,
 * and changes are reported to registered IAccountManagerCallbacks.
 */
package cz.obrirel.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import cz.obrirel.auth.accountstorage.IAccountStorage
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountInfo
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.auth.app.accountdialog.SznAccountSelectDialog
import cz.obrirel.auth.app.web.IWebUrlHandler
import cz.obrirel.auth.dimodule.ApplicationComponents
import cz.obrirel.auth.exception.SznAccountUnauthorizedException
import cz.obrirel.auth.exception.SznInvalidStateException
import cz.obrirel.auth.exception.SznNoAccountException
import cz.obrirel.auth.exception.SznOAuthException
import cz.obrirel.auth.exception.SznOAuthRequestException
import cz.obrirel.auth.exception.SznRequestUnauthorized
import cz.obrirel.auth.exception.SznScopesNotAuthorized
import cz.obrirel.auth.remoteaccounts.LocalAccountSet
import cz.obrirel.auth.remoteaccounts.RemoteAccountInfo
import cz.obrirel.auth.remoteaccounts.RemoteAccountProvider
import cz.obrirel.auth.remoteaccounts.RemoteAppInfo
import cz.obrirel.auth.sharedaccounts.SharedAccount
import cz.obrirel.auth.remoteaccounts.RemoteAccountSet
import cz.obrirel.auth.token.ITokenProvider
import cz.obrirel.auth.token.ScopeCoder
import cz.obrirel.auth.token.Token
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so instances come only from getInstance, which returns the cached
 * instance for a name. The isRemoteEnabled value given on first creation stays fixed for the life
 * of that instance.
 */
class SznAccountManager
private constructor(
    internal val context: Application,
    val name: String,
    private val isRemoteEnabled: Boolean = true,
    val instanceId: String,
    val authorizationInfo: SznAuthorizationInfo
) {
    // Main-dispatcher scope owned by this instance; it runs the eager state flow and the first
    // remote sync launched in createInstance.
    internal val coroutineScope = MainScope()
    // The storage is provided per manager name, so differently named managers keep their accounts
    // apart.
    private val accountStorage: IAccountStorage =
        ApplicationComponents.provideAccountStorage(context, this.name)
    // A callback may add or remove callbacks while it is called (a flow's collector resumed in place
    // closes its callback flow): each propagation goes through the list as it was when it began.
    private val accountManagerCallbacks = CopyOnWriteArrayList<IAccountManagerCallbacks>()
    // Monitor guarding add, remove and propagation of callbacks; it is reentrant on one thread, so
    // a callback that adds or removes callbacks while being called does not block itself.
    private val callbacksMutex = Any()

    private val tokenProvider =
        ApplicationComponents.provideTokenProvider(context, instanceId, authorizationInfo)

    // Coroutine Mutex, which is not reentrant: code that holds it must not call a method that
    // takes it again. For that reason isAccountAuthorized releases it before calling
    // obtainAccessTokenIntern.
    private val mutex = Mutex()
    // Starts collecting storage user states as soon as the instance is built and reports
    // Initializing until the first mapped value arrives.
    val state = accountStorage.getUserStates()
        .mapToAccountState()
        .stateIn(
            coroutineScope,
            SharingStarted.Eagerly,
            SznAccountManagerState.Initializing,
        )
    // The preference file name is a constant and does not depend on name, so the account-set
    // version and the selection flag are shared by every named instance.
    internal val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    // A value of 0 means no version was ever written; syncRemoteAccounts treats that as a fresh
    // install and copies the remote set.
    private val accountSetVersion: Long
        get() = preferences.getLong(KEY_ACCOUNT_SET_VERSION, 0)

    companion object {
        const val DEFAULT_ACCOUNT_MANAGER_NAME = "accountDatabase"
        const val REMOTE_API_VERSION = 1
        private const val PREFERENCES = "sznAccountManagerPreferences"
        private const val KEY_ACCOUNT_SET_VERSION = "sznAccountSetVersion"
        private const val KEY_PREFERENCE_ACCOUNT_SELECTION_REQUIRED =
            "accountSelectionRequired"

        // Comma-separated scopes that are merged into every application scope request.
        const val DEFAULT_SCOPES = "r:ucet,rus-login"
        // addAccount weakens the login refresh token to these scopes to make the stored master
        // token.
        internal const val MASTER_SCOPES = "mobileapps"
        internal const val LOGTAG = "SznAccountManager"
        // Record version written into every AccountInfo created here.
        internal const val VERSION = 2
        private val sInstanceMutex = Any()
        // Instances live here for the rest of the process and are keyed by manager name.
        private val sInstances = mutableMapOf<String, SznAccountManager>()
        var logger: ISznAuthorizationLogger? = null
        var webUrlHandler: IWebUrlHandler? = null
        var instanceIdProvider: IInstanceIdProvider? = null

        @JvmStatic
        private fun createInstance(context: Application, name: String, isRemoteEnabled: Boolean):
                SznAccountManager {
            // The instance-id provider and authorization info are resolved before the lock is
            // taken, even when an instance for the name already exists.
            val idProvider = instanceIdProvider ?: DefaultInstanceIdProvider(context)

            val authorizationInfo = SznAuthorizationInfo.get(context)

            return synchronized(sInstanceMutex) {
                // getOrPut under sInstanceMutex ensures that concurrent callers with the same name
                // get one instance, and only that first creation launches the initial sync.
                sInstances.getOrPut(name) {
                    SznAccountManager(
                        context,
                        name,
                        isRemoteEnabled,
                        idProvider.instanceId,
                        authorizationInfo
                    ).also {
                        if (isRemoteEnabled) {
                            // Perform initial account sync on first access to instance.
                            it.coroutineScope.launch {
                                it.syncRemoteAccounts(REMOTE_API_VERSION)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun getInstance(context: Application, compatibilityCheck: CheckedVersions)
                : SznAccountManager {
            return getInstance(context, DEFAULT_ACCOUNT_MANAGER_NAME, compatibilityCheck)
        }

        @JvmStatic
        fun getInstance(
            context: Application,
            name: String,
            @Suppress("UNUSED_PARAMETER") compatibilityCheck: CheckedVersions
        ): SznAccountManager {
            // Lock-free lookup as a fast path; on a miss, createInstance checks again under the
            // lock, so a race still yields a single instance.
            return sInstances.getOrElse(name) {
                // Sync accounts with other applications only for default account manager
                createInstance(context, name, name == DEFAULT_ACCOUNT_MANAGER_NAME)
            }
        }

        // These three checks guard keepScopes before it weakens tokens.
        private fun assertAccountExists(identifier: SznUser, accountInfo: AccountInfo?) {
            if (accountInfo == null) {
                throw SznNoAccountException(identifier)
            }
        }

        private fun assertValidAuthorization(accountInfo: AccountInfo) {
            if (accountInfo.masterToken.isEmpty()) {
                throw SznAccountUnauthorizedException(accountInfo.accountName)
            }
        }

        private fun assertContainsScopes(accountInfo: AccountInfo, requestedScopes: String) {
            if (!ScopeCoder.containsScopes(accountInfo.scopes, requestedScopes)) {
                throw SznScopesNotAuthorized(accountInfo.accountName, requestedScopes)
            }
        }
    }

    // Example: local {A, B} and remote {B, C}. A is removed, together with its Android account and
    // a removal callback. C is added with only its master token. B keeps its scopes and app
    // tokens, and only its master token is replaced. The local version then takes the remote
    // value.
    private fun mergeRemoteAccounts(
        localAccountSet: LocalAccountSet,
        remoteAccountSet: RemoteAccountSet
    ) {
        // Preserve previous account metadata (scope, nick, version, etc...)
        // locally and only update master token
        val accountsToRemove = localAccountSet.accounts.filter { localAccount ->
            !remoteAccountSet.accounts.any{ remoteAccount -> remoteAccount.user == localAccount }
        }

        val accountsToSave =
            remoteAccountSet.accounts.filter { it.user !in localAccountSet.accounts }
        val accountsToUpdate =
            remoteAccountSet.accounts.filter { it.user in localAccountSet.accounts }

        for (account: SznUser in accountsToRemove) {
            removeAccountFromLocal(account)
        }
        for (account: RemoteAccountInfo in accountsToSave) {
            addRemoteAccount(account)
        }

        for (account: RemoteAccountInfo in accountsToUpdate) {
            updateLocalAccount(account)
        }
        // Taking over the remote version makes the next sync find equal versions and do nothing.
        setAccountSetVersion(remoteAccountSet.accountSetVersion)
    }

    /**
     * Saves the whole remote account set locally.
     */
    private fun copyRemoteAccounts(remoteAccountSet: RemoteAccountSet) {
        for (account: RemoteAccountInfo in remoteAccountSet.accounts) {
            addRemoteAccount(account)
        }
        // The current time is used as the version, not the remote one, so afterwards the local set
        // usually counts as newer than the source.
        setAccountSetVersion(System.currentTimeMillis())
    }

    private fun setAccountSetVersion(version: Long) {
        val preferences = preferences
        val editor = preferences.edit()
        editor.putLong(KEY_ACCOUNT_SET_VERSION, version)
        // commit writes synchronously, so the version is on disk before the method returns and
        // before any sync request is broadcast.
        editor.commit()
    }

    // Does nothing on non-default instances; otherwise it asks RemoteAccountProvider to sync
    // accounts.
    private fun broadcastAccountSyncRequest() {
        if (isRemoteEnabled) {
            val remoteProvider = RemoteAccountProvider(context, authorizationInfo)
            remoteProvider.syncAccounts()
        }
    }

    // Always null when remote sync is disabled; otherwise it returns whatever
    // RemoteAccountProvider.getAccounts gives, which may also be null.
    private fun getRemoteAccounts(): RemoteAccountSet? {
        if (!isRemoteEnabled) {
            return null
        }
        val remoteProvider = RemoteAccountProvider(context, authorizationInfo)
        return remoteProvider.getAccounts()
    }

    /**
     * Accounts that other apps share (the most up-to-date app's set), with that app's label;
     * empty when remote sync is disabled for this instance.
     */
    fun getSharedAccounts(): List<SharedAccount> =
        getRemoteAccounts()?.accounts.orEmpty().map {
            // Any failure to read the app's label falls back to showing the raw package name.
            val appName = runCatching { RemoteAppInfo.createAppInfo(context, it.packageName).name }
                .getOrDefault(it.packageName)
            SharedAccount(it.user, it.providerAuthority, it.providerName, appName)
        }

    private fun getLocalAccountsIntern(): LocalAccountSet {
        return LocalAccountSet(
            accountSetVersion,
            accountStorage.getAccounts()
        )
    }

    // If the account is no longer stored this does nothing; scopes and app tokens are left
    // unchanged.
    private fun updateLocalAccount(remoteAccount: RemoteAccountInfo) {
        // Update only master token, but preserve other data.
        val account = remoteAccount.user
        val accountInfo = accountStorage.getAccountInfo(account)
        accountInfo?.let {
            it.masterToken = remoteAccount.masterRefreshToken
            accountStorage.updateAccountInfo(it)
        }
    }

    private fun addRemoteAccount(remoteAccount: RemoteAccountInfo) {
        // An account that already exists is skipped, and no saved callback is sent for it. With an
        // empty refresh token, a later obtainAccessTokenIntern is sent by refreshApplicationToken
        // down the master-token path.
        if (accountStorage.getAccountInfo(remoteAccount.user) == null) {
            // Only the master token of the remote account is stored, the other local data
            // stay empty until the application tokens are obtained.
            val accountInfo = AccountInfo(
                remoteAccount.user.userId,
                remoteAccount.user.accountName,
                "",
                "",
                "",
                0,
                VERSION,
                0,
                0,
                "",
                remoteAccount.masterRefreshToken
            )
            accountStorage.addAccount(accountInfo)
            propagateRemoteAccountSaved(remoteAccount.user)
        }
    }

    private fun removeAccountFromLocal(identifier: SznUser) {
        // On failure the error is only logged: no removed callback is sent and the Android account
        // is left in place.
        val removed = accountStorage.removeAccount(identifier)
        if (!removed) {
            logger?.logInvalidState(
                SznInvalidStateException("Failed to remove account: ${identifier.userId}")
            )
        } else {
            propagateAccountRemoved(identifier)
            // Errors from AccountManager are logged and swallowed, so the local removal stands
            // even if the mirrored account remains.
            if (authorizationInfo.showInSettings
                && name == DEFAULT_ACCOUNT_MANAGER_NAME) {
                try {
                    val androidAccountManager = AccountManager.get(context)
                    androidAccountManager.removeAccount(
                        Account(identifier.accountName, authorizationInfo.accountType),
                        null,
                        null
                    )
                } catch (ex: Exception) {
                    Log.e(LOGTAG, ex.toString())
                    logger?.logError(ex)
                }
            }
        }
    }

    // Takes the mutex itself, so callers must not hold it. A token refresh runs over the network
    // while the lock is held, which serializes every token request of this instance; a waiting
    // caller then finds the token that was just stored. Throws SznNoAccountException for an
    // unknown user. Throws SznAccountUnauthorizedException when neither token exists, or when the
    // refresh ends unauthorized; in that case callbacks are notified first, on the caller's own
    // context after the lock is released.
    private suspend fun obtainAccessTokenIntern(user: SznUser, requestedScopes: String):
            String {
        val info = withContext(Dispatchers.IO) {
            mutex.withLock {
                val accountInfo = accountStorage.getAccountInfo(user)
                    ?: throw SznNoAccountException(user)

                if (accountInfo.masterToken.isEmpty() && accountInfo.refreshToken.isEmpty()) {
                    throw SznAccountUnauthorizedException(accountInfo.accountName)
                }

                // Clearing the app refresh token here makes refreshApplicationToken build the new
                // token from the master token, because it checks the refresh token first.
                if (!ScopeCoder.containsScopes(accountInfo.scopes, requestedScopes)) {
                    // The stored tokens do not cover the requested scopes, obtain new ones.
                    accountInfo.accessToken = ""
                    accountInfo.refreshToken = ""
                    accountInfo.expirationTime = 0L
                } else if (accountInfo.isAccessTokenValid()) {
                    return@withLock accountInfo
                }
                // The new token is requested for the requested scopes together with the already
                // stored scopes and DEFAULT_SCOPES, so asking for one scope does not drop the
                // others.
                val appScopes = ScopeCoder.mergeScopes(
                    ScopeCoder.mergeScopes(requestedScopes, accountInfo.scopes),
                    DEFAULT_SCOPES
                )
                val refreshedInfo = refreshApplicationToken(accountInfo, appScopes)
                // The result is saved even when it is unauthorized, so the cleared tokens persist
                // and later calls fail fast at the check above.
                accountStorage.updateAccountInfo(refreshedInfo)
                return@withLock refreshedInfo

            }
        }
        if (!info.isAuthorized()) {
            propagateUserUnauthorized(user)
            throw SznAccountUnauthorizedException(info.accountName)
        }
        return info.accessToken
    }

    // With non-empty scopes, the given refresh token is first weakened to those scopes with
    // Preserve, and the weakened token is exchanged. With empty scopes, the given token is
    // exchanged directly.
    private suspend fun obtainAppToken(refreshToken: String, scopes: String): Token {
        var applicationRefreshToken = refreshToken
        if (scopes.isNotEmpty()) {
            applicationRefreshToken = tokenProvider.weakenRefreshToken(
                refreshToken, scopes, ITokenProvider.WeakenType.Preserve
            ).refreshToken
        }
        return tokenProvider.refreshToken(applicationRefreshToken)
    }

    // Tries the stored app refresh token first and the master token second; when both are empty it
    // returns an unauthorized copy without any network call. Results are copies, and masterToken
    // is carried over unchanged. The caller stores the result.
    private suspend fun refreshApplicationToken(accountInfo: AccountInfo, appScopes: String):
            AccountInfo {
        try {
            val token: Token
            if (accountInfo.refreshToken.isNotEmpty()) {
                token = tokenProvider.refreshToken(accountInfo.refreshToken)
            } else if (accountInfo.masterToken.isNotEmpty()) {
                val scopes = ScopeCoder.mergeScopes(appScopes, DEFAULT_SCOPES)
                token = obtainAppToken(accountInfo.masterToken, scopes)
            } else {
                return accountInfo.copy().apply { setUnauthorized() }
            }
            // Scopes are updated only when the exchange succeeded, so they describe the tokens
            // just received.
            return accountInfo.copy(
                scopes = appScopes,
                refreshToken = token.refreshToken,
                accessToken = token.accessToken,
                expirationTime = token.expirationTime
            )
        } catch (exception: Exception) {
            Log.w(LOGTAG, exception.toString())
            when (exception) {
                is SznOAuthException, is SznOAuthRequestException -> {
                    // The retry clears the app refresh token, so the recursive call can only take
                    // the master-token path, and recursion stops after one level.
                    if (accountInfo.refreshToken.isNotEmpty()) {
                        // Retry without the application tokens
                        return refreshApplicationToken(
                            accountInfo.copy(
                                refreshToken = "",
                                accessToken = "",
                                scopes = appScopes,
                            ),
                            appScopes
                        )
                    }
                    // Scopes are cleared as well, so the next request fails the scope check and
                    // does not reuse anything from this account state.
                    return accountInfo.copy().apply { setUnauthorized(); scopes = "" }

                }
                else -> throw exception
            }
        }
    }

    // A failure is only reported to the logger; no exception reaches the caller.
    private fun invalidateAccessTokenIntern(user: SznUser) {
        val success = accountStorage.invalidateAccessToken(user)
        if (!success) {
            logger?.logInvalidState(
                SznInvalidStateException("Failed to invalid access token: ${user.userId}")
            )
        }
    }

    @Throws(SznNoAccountException::class)
    private fun setDefaultAccountIntern(user: SznUser) {
        val accountInfo = accountStorage.getAccountInfo(user) ?: throw SznNoAccountException(user)
        // A non-zero lastDefaultTime marks an explicit choice; isAccountSelectionRequired tests it
        // against 0.
        accountInfo.lastDefaultTime = System.currentTimeMillis()
        accountStorage.updateAccountInfo(accountInfo)
    }

    // The return leaves both withLock and withContext, and withLock releases the mutex on the way
    // out.
    suspend fun getRefreshToken(user: SznUser): String = withContext(Dispatchers.IO) {
        mutex.withLock {
            return@withContext accountStorage.getRefreshToken(user)
                ?: throw SznNoAccountException(user)
        }
    }

    private fun updateRefreshToken(identifier: SznUser, updatedRefreshToken: String) {
        val success = accountStorage.updateRefreshToken(identifier, updatedRefreshToken)
        if (!success) {
            logger?.logInvalidState(
                SznInvalidStateException("Failed to update refresh token: ${identifier.userId}")
            )
        }
    }

    // The four propagate methods call every callback synchronously on the caller's thread while
    // holding callbacksMutex. Some callers hold the coroutine mutex at that point
    // (addRemoteAccount during sync, removeAccountFromLocal), so callbacks must not call back into
    // locking methods of this manager.
    private fun propagateUserAuthorized(identifier: SznUser) {
        synchronized(callbacksMutex) {
            for (callbacks in accountManagerCallbacks) {
                callbacks.onAccountAuthorized(identifier)
            }
        }
    }

    private fun propagateUserUnauthorized(identifier: SznUser) {
        synchronized(callbacksMutex) {
            for (callbacks in accountManagerCallbacks) {
                callbacks.onAccountUnauthorized(identifier)
            }
        }
    }

    private fun propagateAccountRemoved(identifier: SznUser) {
        synchronized(callbacksMutex) {
            for (callbacks in accountManagerCallbacks) {
                callbacks.onAccountRemoved(identifier)
            }
        }
    }

    private fun propagateRemoteAccountSaved(identifier: SznUser) {
        synchronized(callbacksMutex) {
            for (callbacks in accountManagerCallbacks) {
                callbacks.onRemoteAccountSaved(identifier)
            }
        }
    }

    // Reads storage without taking the mutex; copyAccount calls it on another instance while
    // holding only its own lock.
    internal fun getAccountInfo(user: SznUser): AccountInfo? {
        return accountStorage.getAccountInfo(user)
    }

    suspend fun getAccountVersion(user: SznUser): Int = withContext(Dispatchers.IO) {
        mutex.withLock {
            return@withContext accountStorage.getAccountVersion(user)
        }
    }

    // Maps the stored default record to a SznUser, or returns null when storage has no default
    // account.
    suspend fun getDefaultAccount(): SznUser? = withContext(Dispatchers.IO) {
        mutex.withLock {
            accountStorage.getDefaultAccount()?.let {
                return@withContext SznUser(it.accountName, it.userId)
            }
            return@withContext null
        }
    }

    internal suspend fun getLocalAccounts(): LocalAccountSet =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                getLocalAccountsIntern()
            }
        }


    // Runs the sync only when remote sync is enabled for this instance.
    internal suspend fun syncRemoteAccounts(remoteApiVersion: Int) {
        if (isRemoteEnabled) {
            syncRemoteAccounts()
        }
    }

    // The remote set is read before the lock is taken. The branches are checked in order: with no
    // remote set, a zero local version is set to the current time. A zero local version copies
    // everything, even from a remote set of version 0. A lower local version merges; for example,
    // local 100 and remote 200 merge and leave local at 200. A remote version of 0, equal
    // versions, or a newer local set change nothing.
    internal suspend fun syncRemoteAccounts() {
        withContext(Dispatchers.IO) {
            val remoteAccountSet = getRemoteAccounts()
            // Update local accounts from remote accounts
            mutex.withLock {
                val localAccounts = getLocalAccountsIntern()
                if (remoteAccountSet == null && localAccounts.accountSetVersion > 0) {
                    Log.d(LOGTAG, "Remote sync: Has no other accounts, version is ok")
                } else if (remoteAccountSet == null) {
                    // No other accounts and no version yet, initialize it to current date
                    setAccountSetVersion(System.currentTimeMillis())
                } else if (localAccounts.accountSetVersion == 0L) {
                    copyRemoteAccounts(remoteAccountSet)
                } else if (localAccounts.accountSetVersion < remoteAccountSet.accountSetVersion) {
                    // We have remote > local, merge them remote master tokens
                    mergeRemoteAccounts(localAccounts, remoteAccountSet)
                } else if (remoteAccountSet.accountSetVersion == 0L) {
                    Log.d(
                        LOGTAG, "Remote sync: Has other accounts from older auth lib," +
                                " nothing to do - " + remoteAccountSet.packageName
                    )
                } else if (remoteAccountSet.accountSetVersion == localAccounts.accountSetVersion) {
                    Log.d(
                        LOGTAG, "Remote sync: Account sets are same, nothing to do - " +
                                remoteAccountSet.packageName
                    )
                } else {
                    // We have newer version of account set locally, do nothing
                    Log.d(
                        LOGTAG, "Remote sync: Have newer account set, nothing to do - " +
                                remoteAccountSet.packageName
                    )
                }
            }
        }
    }

    // Nothing is stored if either token call throws. The master token is the login refresh token
    // weakened to MASTER_SCOPES, while the app token is built from the unweakened login token. The
    // version is bumped before the account is written. A failure to mark the account as default is
    // only logged. Callbacks and the sync broadcast run after the lock is released.
    internal suspend fun addAccount(token: Token, appScopes: String): SznUser {
        val user =
            SznUser(token.accountName, token.userId)
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val masterRefreshToken = tokenProvider.weakenRefreshToken(
                    token.refreshToken, MASTER_SCOPES, ITokenProvider.WeakenType.Preserve
                ).refreshToken
                // get the first application token with granted scopes of current application
                val applicationToken = obtainAppToken(token.refreshToken, appScopes)
                val received =
                    System.currentTimeMillis()
                val accountInfo =
                    AccountInfo(
                        applicationToken.userId,
                        applicationToken.accountName,
                        appScopes,
                        applicationToken.refreshToken,
                        applicationToken.accessToken,
                        received,
                        VERSION,
                        applicationToken.expirationTime,
                        received,
                        "",
                        masterRefreshToken
                    )
                setAccountSetVersion(received)
                addAccountToLocal(accountInfo)
                try {
                    setDefaultAccountIntern(user)
                } catch (ex: Exception) {
                    Log.e(LOGTAG, "Setting account as active failed: $ex")
                }
                accountInfo
            }
        }
        propagateUserAuthorized(user)
        broadcastAccountSyncRequest()
        return user
    }

    suspend fun obtainAccessToken(user: SznUser, scopes: String)
            : String {
        // Has no extra logic; it keeps the internal path, with its locking, behind a public name.
        return obtainAccessTokenIntern(user, scopes)
    }

    suspend fun invalidateAccessToken(user: SznUser) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                invalidateAccessTokenIntern(user)
            }
        }
    }

    suspend fun getScopes(user: SznUser) : String {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                accountStorage.getScopes(user) ?: throw SznNoAccountException(user)
            }
        }
    }

    suspend fun hasAuthorizationTokens(user: SznUser) : Boolean {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                accountStorage.getAccountInfo(user)?.run {
                    return@withContext this.masterToken.isNotEmpty() || this.refreshToken.isNotEmpty()
                }
                return@withContext false
            }
        }
    }

    // Reads the stored access token under the lock without checking validity or refreshing it.
    suspend fun peekAuthToken(user: SznUser) = withContext(Dispatchers.IO) {
        mutex.withLock {
            return@withContext accountStorage.peekAccessToken(user)
        }
    }

    suspend fun isAccountAuthorized(user: SznUser): Boolean = withContext(Dispatchers.IO) {
        isAccountAuthorized(user, true)
    }

    // Checks authorization by listing the scopes of a fresh access token on the server. If the
    // server rejects it on the first attempt, the stored access token is invalidated and the check
    // runs once more with retry false. A second rejection calls revokeAuthorization without a
    // backend call, which marks the account unauthorized and notifies callbacks. Other exceptions
    // propagate to the caller.
    private suspend fun isAccountAuthorized(identifier: SznUser, retry: Boolean): Boolean {
        // The lock is held only for this read, because obtainAccessTokenIntern takes the same
        // non-reentrant mutex.
        val accountInfo = mutex.withLock {
            accountStorage.getAccountInfo(identifier)
        } ?: return false

        try {
            // pass scopes of the account
            val accessToken = obtainAccessTokenIntern(identifier, accountInfo.scopes)
            withContext(Dispatchers.IO) {
                tokenProvider.listAuthorizedScopes(ITokenProvider.TokenType.Access, accessToken)
            }
            return true
        } catch (ex: Exception) {
            if (ex is SznAccountUnauthorizedException) {
                return false
            } else if (ex is SznRequestUnauthorized || ex is SznOAuthException) {
                if (!retry) {
                    // application refresh token no longer authorized
                    revokeAuthorization(identifier, false)
                    return false
                } else {
                    // the application access token is no longer valid. Let's
                    // just refresh the application tokens and re-check.
                    invalidateAccessTokenIntern(identifier)
                    return isAccountAuthorized(identifier, false)
                }
            } else {
                throw ex
            }
        }
    }

    // The backend revoke of the master token is best effort: its errors are logged, and the
    // account is marked unauthorized locally either way. An unknown user changes nothing and sends
    // no callback.
    suspend fun revokeAuthorization(user: SznUser, revokeOnBackend: Boolean = true) {
        val accountInfo = withContext(Dispatchers.IO) {
            mutex.withLock {
                val accountInfo =
                    accountStorage.getAccountInfo(user) ?: return@withLock null

                if (revokeOnBackend) {
                    try {
                        tokenProvider.revokeToken(
                            ITokenProvider.TokenType.Refresh,
                            accountInfo.masterToken
                        )
                    } catch (be: Exception) {
                        Log.e(LOGTAG, be.toString())
                    }
                }

                accountInfo.setUnauthorized()
                accountStorage.updateAccountInfo(accountInfo)
                return@withLock accountInfo
            }
        }
        if (accountInfo != null) {
            propagateUserUnauthorized(user)
        }
    }

    suspend fun getAccessTokenScopes(accessToken: String)
    = withContext(Dispatchers.IO) {
        return@withContext tokenProvider.listAuthorizedScopes(
            ITokenProvider.TokenType.Access, accessToken
        )
    }

    // Callers hold the mutex. Mirroring to Android happens only on the default instance with
    // showInSettings, and its errors are logged without undoing the local add.
    private fun addAccountToLocal(accountInfo: AccountInfo) {
        accountStorage.addAccount(accountInfo)
        if (authorizationInfo.showInSettings
            && name == DEFAULT_ACCOUNT_MANAGER_NAME) {
            try {
                val androidAccountManager = AccountManager.get(context)
                androidAccountManager.addAccountExplicitly(
                    Account(accountInfo.accountName, authorizationInfo.accountType),
                    null,
                    null
                )
            } catch (ex: Exception) {
                Log.e(LOGTAG, ex.toString())
                logger?.logError(ex)
            }
        }
    }

    // Only the storage read holds the lock; the network call for the master token's scopes runs
    // after the lock is released.
    suspend fun getMasterTokenScopes(user: SznUser) = withContext(Dispatchers.IO) {
        val accountInfo = mutex.withLock {
            accountStorage.getAccountInfo(user) ?: throw SznNoAccountException(user)
        }
        return@withContext tokenProvider.listAuthorizedScopes(
            ITokenProvider.TokenType.Refresh, accountInfo.masterToken
        )
    }

    suspend fun getRefreshTokenScopes(refreshToken: String) = withContext(Dispatchers.IO) {
        return@withContext tokenProvider.listAuthorizedScopes(
            ITokenProvider.TokenType.Refresh,
            refreshToken
        )
    }

    fun addAccountManagerCallbacks(callbacks: IAccountManagerCallbacks) {
        synchronized(callbacksMutex) {
            accountManagerCallbacks.add(callbacks)
        }
    }

    fun removeAccountManagerCallbacks(callbacks: IAccountManagerCallbacks) {
        synchronized(callbacksMutex) {
            accountManagerCallbacks.remove(callbacks)
        }
    }

    // Returns a new client that carries an extra SznAuthorizationInterceptor bound to this
    // manager; the client passed in is not changed.
    @JvmOverloads
    fun authorizeHttpClient(
        client: OkHttpClient,
        user: SznUser,
        scopes: String,
        authMethod: SznAuthMethod,
        retryAll400: Boolean = false
    ): OkHttpClient {
        return client.newBuilder().run {
            addInterceptor(
                SznAuthorizationInterceptor(
                    this@SznAccountManager, user, scopes, authMethod, retryAll400
                )
            )
            build()
        }
    }

    fun showAccountSelectionIfNeeded(
        activity: FragmentActivity,
        listener: ISznAccountDialogListener
    ) {
        // The check runs on lifecycleScope, and the dialog waits until the activity is resumed.
        // The flag is written before the dialog is shown, so the dialog is offered only once even
        // if the user dismisses it.
        activity.lifecycleScope.launch {
            if (isAccountSelectionRequired()) {
                activity.withResumed {
                    setSelectionRequired()
                    val dialog = SznAccountSelectDialog(
                        activity,
                        this@SznAccountManager,
                        listener
                    )
                    dialog.showDialogIfNeeded()
                }
            }
        }
    }

    // Example: a default account with lastDefaultTime 0 and the flag never written gives true. An
    // explicit default, the flag set to false, or no accounts at all give false.
    suspend fun isAccountSelectionRequired(): Boolean {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                val defaultAccount = accountStorage.getDefaultAccount()
                val isRequired = preferences.getBoolean(
                    KEY_PREFERENCE_ACCOUNT_SELECTION_REQUIRED,
                    true
                )
                // Required when the default account was never explicitly set as default
                defaultAccount != null && defaultAccount.lastDefaultTime == 0L && isRequired
            }
        }
    }

    // Writes false to the stored flag, so isAccountSelectionRequired then returns false; apply
    // saves it asynchronously.
    internal fun setSelectionRequired() {
        val preferences = preferences
        with(preferences.edit()) {
            putBoolean(KEY_PREFERENCE_ACCOUNT_SELECTION_REQUIRED, false)
            apply()
        }
    }

    suspend fun getAccounts() : List<SznUser> {
        if (isRemoteEnabled) {
            // The sync takes the mutex itself, so it runs before the locked read and not inside
            // it.
            syncRemoteAccounts()
        }
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                getLocalAccountsIntern().accounts
            }
        }
    }

    @Keep
    fun login(
        resultActivity: Activity,
        scopes: String,
        stats: SznLoginStats
    ) {
        // The extras carry this instance's name together with the scopes and stats.
        val extras = LoginActivityExtras(
            scopes,
            stats,
            this.name
        )
        login(resultActivity, extras)
    }

    @Keep
    @JvmOverloads
    fun login(
        resultActivity: Activity,
        accountName: String,
        scopes: String,
        stats: SznLoginStats,
        titleId: String? = "",
        language: String = "",
        extras: Bundle? = null,
        themeMode: SznAccountActivity.ThemeMode = SznAccountActivity.ThemeMode.Light
    ) {
        val loginExtras = LoginActivityExtras(
            scopes,
            stats,
            this.name,
            accountName,
            titleId,
            language,
            extras,
            themeMode
        )
        login(resultActivity, loginExtras)

    }

    fun login(
        resultActivity: Activity,
        loginExtras: LoginActivityExtras
    ) {
        // The login screen is started with request code 0, so the result arrives in
        // resultActivity's onActivityResult.
        val loginContract = LoginActivityResultContract()
        val intent = loginContract.createIntent(context, loginExtras)
        resultActivity.startActivityForResult(intent, 0)
    }

    // A missing account is returned as Result.failure instead of being thrown.
    suspend fun setDefaultAccount(user: SznUser): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                mutex.withLock {
                    setDefaultAccountIntern(user)
                }
                Result.success(true)
            } catch (ex: Exception) {
                Result.failure(ex)
            }
        }
    }

    suspend fun invalidateRefreshToken(user: SznUser) {
        withContext(Dispatchers.IO) {
            // Clears only the app tokens and keeps the master token, so a later token request has
            // to exchange the master token again. An unknown user is a no-op.
            mutex.withLock {
                accountStorage.getAccountInfo(user)?.apply {
                    accessToken = ""
                    refreshToken = ""
                    accountStorage.updateAccountInfo(this)
                    return@withLock this
                }
            }
        }
    }

    // Returns the first local account with this name, or null when none matches; the lookup is by
    // exact string.
    suspend fun findAccountByName(accountName: String) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val localAccounts = getLocalAccountsIntern()
            localAccounts.accounts.firstOrNull { it.accountName == accountName }
        }
    }

    suspend fun findAccountByUserId(userId: Int)  = withContext(Dispatchers.IO) {
        mutex.withLock {
            val localAccounts = getLocalAccountsIntern()
            localAccounts.accounts.firstOrNull { it.userId == userId }
        }
    }

    suspend fun copyAccount(sourceAccountManager: SznAccountManager, user: SznUser) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // return@withContext exits only the IO block, so the sync request below is still
                // broadcast when copying onto the same name.
                if (name == sourceAccountManager.name) {
                    return@withContext
                }
                // The source record is copied with its tokens and scopes, and the version is
                // bumped only when the source has the account.
                sourceAccountManager.getAccountInfo(user)?.apply {
                    addAccountToLocal(this)
                    setAccountSetVersion(System.currentTimeMillis())
                }
            }
        }
        broadcastAccountSyncRequest()
    }

    suspend fun removeAccount(user: SznUser) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // The version is bumped before the removal and stays bumped even if the account is
                // absent or its removal fails.
                setAccountSetVersion(System.currentTimeMillis())
                removeAccountFromLocal(user)
            }
        }
        broadcastAccountSyncRequest()
    }

    // Example: stored "a,b,c" and keep "a" give "b,c" to remove. The checks need the account to
    // exist, to have a master token, and to already hold every kept scope. The lock is released
    // between the read and removeScopes.
    suspend fun keepScopes(user: SznUser, scopesToKeep : String): String
    {
        val accountInfo = withContext(Dispatchers.IO) {
            mutex.withLock {
                accountStorage.getAccountInfo(user)
            }
        }
        assertAccountExists(user, accountInfo)
        assertValidAuthorization(accountInfo!!)
        assertContainsScopes(accountInfo, scopesToKeep)

        val resultScopes = ScopeCoder.removeScopes(
            accountInfo.scopes, scopesToKeep
        )
        return removeScopes(user, resultScopes)
    }

    // Blank input returns the stored scopes, or "" for an unknown user, without any network call.
    // Otherwise the app refresh token is weakened by the given scopes over the network while the
    // lock is held. If that call throws, nothing is changed. On success the access token is
    // invalidated, the scopes are removed from storage and the weakened refresh token is stored.
    suspend fun removeScopes(user: SznUser, scopesToRemove: String) : String = withContext(Dispatchers.IO) {
        mutex.withLock {
        if (scopesToRemove.isBlank()) {
            return@withLock accountStorage.getScopes(user) ?: ""
        }

        val refreshToken = accountStorage.getRefreshToken(user) ?: throw SznNoAccountException(user)
        val weakRefreshToken = tokenProvider.weakenRefreshToken(refreshToken, scopesToRemove).refreshToken
        // invalidate the application access token so that a new one is obtained
        invalidateAccessTokenIntern(user)
        val newScopes = accountStorage.removeScopes(user, scopesToRemove)
        updateRefreshToken(user, weakRefreshToken)
        newScopes
        }
    }

}
