/*
 * Exposes the operations of a SznAccountManager, obtained through SznAccountManager.getInstance,
 * as plain blocking calls or RxJava Singles. Blocking methods wrap the manager call in
 * runBlocking, so the calling thread waits until it finishes. Methods returning Single use
 * fromCallable, so that blocking work runs only on subscription, on whatever thread subscribes.
 * Some methods catch any Exception, log it and return a fallback value instead of throwing, while
 * others let the exception propagate.
 */
package cz.obrirel.auth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log

import io.reactivex.Single

import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient

@Deprecated(
    message = "Aplikacim je doporuceno co nejdrive prejit na nove API SznAccountManager jako takoveho.\n" +
            "    Nove API nebude backportovano do teto pomocne tridy.\n" +
            "    Tato trida bude s dalsi major verzi knihovny odstranena.\n        "
)
class SznAccountManagerLegacy
/**
 * JvmOverloads also generates a Java constructor taking only context and compatibilityCheck, which
 * uses "accountDatabase" as the name.
 */
@JvmOverloads
constructor(
    context: Context,
    accountManagerName: String = "accountDatabase",
    compatibilityCheck: CheckedVersions,
) {
    // The cast needs the application context to be an Application; if it is not, construction
    // throws ClassCastException.
    private val sznAccountManager = SznAccountManager.getInstance(
        context.applicationContext as Application,
        accountManagerName,
        compatibilityCheck,
    )

    // Omits retryAll400 and calls the four-argument manager overload, so the manager's own
    // handling applies.
    fun authorizeHttpClient(
        client: OkHttpClient,
        user: SznUser,
        scopes: String,
        authMethod: SznAuthMethod,
    ): OkHttpClient =
        sznAccountManager.authorizeHttpClient(client, user, scopes, authMethod)

    /**
     * See [SznAccountManager.authorizeHttpClient]
     */
    fun authorizeHttpClient(
        client: OkHttpClient,
        user: SznUser,
        scopes: String,
        authMethod: SznAuthMethod,
        retryAll400: Boolean,
    ): OkHttpClient =
        sznAccountManager.authorizeHttpClient(client, user, scopes, authMethod, retryAll400)

    fun login(resultActivity: Activity, scopes: String) {
        // The manager requires login stats, so each login overload passes an SznLoginStats built
        // from two empty strings.
        sznAccountManager.login(resultActivity, scopes, SznLoginStats("", ""))
    }

    fun login(resultActivity: Activity, accountName: String, scopes: String) {
        sznAccountManager.login(resultActivity, accountName, scopes, SznLoginStats("", ""))
    }

    fun login(resultActivity: Activity, accountName: String, scopes: String, titleId: String?) {
        sznAccountManager.login(resultActivity, accountName, scopes, SznLoginStats("", ""), titleId)
    }

    fun addAccountManagerCallbacks(callbacks: IAccountManagerCallbacks) {
        sznAccountManager.addAccountManagerCallbacks(callbacks)
    }

    fun checkAccountVersion(user: SznUser?, initialScopes: String?): Single<SznUser> {
        // Returns the given user unchanged. No version check or I/O takes place, and initialScopes
        // is ignored.
        return Single.just(user)
    }

    fun findAccountByName(accountName: String) = runBlocking {
        sznAccountManager.findAccountByName(accountName)
    }

    fun findAccountByUserId(userId: Int) = runBlocking {
        sznAccountManager.findAccountByUserId(userId)
    }

    // Any exception is logged and turned into -1, so callers must treat -1 as a failed lookup.
    fun getAccountVersion(user: SznUser) = runBlocking {
        try {
            sznAccountManager.getAccountVersion(user)
        } catch (e: Exception) {
            Log.e("SznAccountManagerLegacy", e.toString())
            -1
        }
    }

    // On failure this returns an empty list, which looks the same as having no accounts.
    fun getAccounts() = runBlocking {
        try {
            sznAccountManager.getAccounts()
        } catch (e: Exception) {
            Log.e("SznAccountManagerLegacy", e.toString())
            listOf()
        }
    }

    fun getDefaultAccount() = runBlocking {
        sznAccountManager.getDefaultAccount()
    }

    // fromCallable postpones the blocking call until subscription. An exception from the manager
    // reaches the subscriber through onError.
    fun getRefreshToken(user: SznUser) = Single.fromCallable {
        runBlocking {
            sznAccountManager.getRefreshToken(user)
        }
    }

    fun getScopes(user: SznUser) = runBlocking {
        try {
            sznAccountManager.getScopes(user)
        } catch (e: Exception) {
            Log.e("SznAccountManagerLegacy", e.toString())
            null
        }
    }

    fun hasAuthorizationTokens(user: SznUser) = runBlocking {
        sznAccountManager.hasAuthorizationTokens(user)
    }

    fun invalidateAccessToken(user: SznUser) = runBlocking {
        sznAccountManager.invalidateAccessToken(user)
    }

    fun isAccountAuthorized(user: SznUser) = runBlocking {
        sznAccountManager.isAccountAuthorized(user)
    }

    fun keepScopes(user: SznUser, scopesToKeep: String) =
        Single.fromCallable {
            runBlocking {
                sznAccountManager.keepScopes(user, scopesToKeep)
            }
        }

    fun obtainAccessToken(user: SznUser, scopes: String) =
        Single.fromCallable {
            runBlocking {
                sznAccountManager.obtainAccessToken(user, scopes)
            }
        }

    // Blocking counterpart of obtainAccessToken. Failures give an empty string instead of an
    // error, so callers must check for an empty token.
    fun obtainAccessTokenBlocking(user: SznUser, scopes: String) = runBlocking {
        try {
            sznAccountManager.obtainAccessToken(user, scopes)
        } catch (e: Exception) {
            Log.e("SznAccountManagerLegacy", e.toString())
            ""
        }
    }

    fun peekAuthToken(user: SznUser) = runBlocking {
        sznAccountManager.peekAuthToken(user)
    }

    // Emits true once removeAccount returns normally. The manager's result is discarded, and
    // failures arrive as onError.
    fun removeAccount(user: SznUser) = Single.fromCallable {
        runBlocking {
            sznAccountManager.removeAccount(user)
            true
        }
    }

    fun removeAccountManagerCallbacks(callbacks: IAccountManagerCallbacks) {
        sznAccountManager.removeAccountManagerCallbacks(callbacks)
    }

    fun removeScopes(user: SznUser, scopesToRemove: String) =
        Single.fromCallable {
            runBlocking {
                sznAccountManager.removeScopes(user, scopesToRemove)
            }
        }

    // Works like removeAccount: emits true after the revoke call finishes, and errors go to
    // onError.
    fun revokeAuthorization(user: SznUser) = Single.fromCallable {
        runBlocking {
            sznAccountManager.revokeAuthorization(user)
            true
        }
    }

    // Exceptions are only logged, so the caller gets no sign that setting the default account
    // failed.
    fun setDefaultAccount(user: SznUser) {
        runBlocking {
            try {
                sznAccountManager.setDefaultAccount(user)
            } catch (e: Exception) {
                Log.e("SznAccountManagerLegacy", e.toString())
            }
        }
    }
}
