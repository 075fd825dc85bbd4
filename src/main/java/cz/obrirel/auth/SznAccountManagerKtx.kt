package cz.obrirel.auth

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Provides observable [Flow] filtering callbacks for the given [user] so that it sends
 * the incoming [user] if it is still authorized and `null` after it becomes unauthorized.
 *
 * NOTE: After the [user] gets unauthorized/removed you have to filter your consumer entirely.
 */
fun SznAccountManager.filterAuthorizedUser(user: SznUser) = callbackFlow {
    val accountManagerCallbacks = object : IAccountManagerCallbacks {
        override fun onAccountAuthorized(user_: SznUser) {
            // Users are matched by userId, so a different SznUser instance for the same account
            // still counts.
            if (user.userId == user_.userId) trySend(user_)
        }

        override fun onRemoteAccountSaved(user: SznUser) {
            // no-op
        }

        override fun onAccountUnauthorized(user_: SznUser) {
            if (user.userId == user_.userId) trySend(null)
        }

        override fun onAccountRemoved(user_: SznUser) {
            if (user.userId == user_.userId) trySend(null)
        }
    }

    // The given user is emitted at once, before the authorization check, so collectors see a value
    // immediately.
    trySend(user)

    // Callbacks are registered before the check below so that changes during the check still reach
    // the flow.
    if (isActive) addAccountManagerCallbacks(accountManagerCallbacks)

    // The authorization check runs on the IO dispatcher. If it throws, the error is only logged
    // and the first emission stays the latest value.
    withContext(Dispatchers.IO) {
        try {
            if (isAccountAuthorized(user)) {
                trySend(user)
            } else {
                trySend(null)
            }
        } catch (e: Exception) {
            Log.e("SznAccountManagerKtx", e.toString())
        }
    }

    // Keeps the flow open until the collector cancels, then removes the callbacks.
    awaitClose { removeAccountManagerCallbacks(accountManagerCallbacks) }
}

/**
 * Provides observable [Flow] of users' [SznAccountManager.getAccounts]
 * and listens for [SznUser] authorization changes in order to update the users' flow.
 */
fun SznAccountManager.getAccountsFlow() = callbackFlow {
    val accountManagerCallbacks = object : IAccountManagerCallbacks {
        override fun onAccountAuthorized(user: SznUser) {
            trySend(Unit)
        }

        override fun onRemoteAccountSaved(user: SznUser) {
            trySend(Unit)
        }

        override fun onAccountRemoved(user: SznUser) {
            trySend(Unit)
        }
    }

    // Unit only triggers a reload. The initial trigger makes collectors get the current
    // getAccounts() list without waiting for a callback.
    trySend(Unit)

    addAccountManagerCallbacks(accountManagerCallbacks)

    awaitClose { removeAccountManagerCallbacks(accountManagerCallbacks) }
}.map { getAccounts() }

/**
 * Provides observable [Flow] filtering callbacks for the given [user] to check
 * if the user's authorization changes and
 * sends the new authorization state of the [user] after it happens.
 */
fun SznAccountManager.isAuthorizationValidFlow(user: SznUser) =
    callbackFlow {
        val accountManagerCallbacks = object : IAccountManagerCallbacks {
            override fun onAccountUnauthorized(user_: SznUser) {
                if (user.userId == user_.userId) {
                    Log.w(
                        SznAccountManager::class.java.simpleName,
                        "Account ${user_.accountName} is unauthorized"
                    )
                    // Both unauthorization and removal of the user map to false.
                    trySend(false)
                }
            }

            override fun onAccountAuthorized(user_: SznUser) {
                if (user.userId == user_.userId) {
                    Log.i(
                        SznAccountManager::class.java.simpleName,
                        "Account ${user_.accountName} is authorized"
                    )
                    trySend(true)
                }
            }

            override fun onAccountRemoved(user_: SznUser) {
                if (user.userId == user_.userId) {
                    Log.w(
                        SznAccountManager::class.java.simpleName,
                        "Account ${user_.accountName} is removed"
                    )
                    trySend(false)
                }
            }
            override fun onRemoteAccountSaved(user: SznUser) {
                // no-op
            }
        }

        // If the check throws, nothing is emitted until a matching callback arrives.
        withContext(Dispatchers.IO) {
            try {
                val isValid = isAccountAuthorized(user)
                Log.i(SznAccountManager::class.java.simpleName, "Account ${user.accountName} authorization valid: $isValid")
                trySend(isValid)
            } catch (e: Exception) {
                Log.e("SznAccountManagerKtx", e.toString())
            }
        }
        addAccountManagerCallbacks(accountManagerCallbacks)

        awaitClose { removeAccountManagerCallbacks(accountManagerCallbacks) }
    }
