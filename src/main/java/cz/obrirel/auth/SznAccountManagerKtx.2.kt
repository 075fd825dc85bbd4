package cz.obrirel.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * A suspendable [SznAccountManager.findAccountByUserId] wrapped in [Result].
 *
 * @see SznAccountManager.findAccountByUserId
 */
public suspend fun SznAccountManager.findAccountByUserIdResult(userId: Int): Result<SznUser?> {
    // runCatching turns any Throwable thrown by the call into Result.failure, so callers read
    // failures from the Result instead of catching them. The other *Result wrappers in this file
    // follow the same rule.
    return runCatching { findAccountByUserId(userId) }
}

/**
 * A suspendable [SznAccountManager.findAccountByName] wrapped in [Result].
 *
 * @see SznAccountManager.findAccountByName
 */
public suspend fun SznAccountManager.findAccountByNameResult(accountName: String): Result<SznUser?> {
    return runCatching { findAccountByName(accountName) }
}

/**
 * A suspendable [SznAccountManager.getDefaultAccount] wrapped in [Result].
 *
 * @see SznAccountManager.getDefaultAccount
 */
public suspend fun SznAccountManager.getDefaultAccountResult(): Result<SznUser?> {
    return runCatching { getDefaultAccount() }
}

/**
 * A suspendable [SznAccountManager.getAccounts] wrapped in [Result].
 *
 * @see SznAccountManager.getAccounts
 */
public suspend fun SznAccountManager.getAccountsResult(): Result<Set<SznUser>> {
    return runCatching { getAccounts() }
}

/**
 * A [Flow] of the accounts of this manager, built with Kotlin coroutines.
 *
 * @see SznAccountManager.getAccounts
 */
public fun SznAccountManager.getAccountsFlow(): Flow<Set<SznUser>> = callbackFlow {
    // Each change notification carries only Unit as a signal. The accounts are read again by the
    // map below rather than passed through the channel.
    val callbacks = object : SznAccountManagerCallbacks {
        override fun onAccountsChanged() {
            trySend(Unit)
        }
    }

    // request the initial state
    trySend(Unit)

    addAccountManagerCallbacks(callbacks)

    // callbackFlow requires awaitClose. It keeps the producer suspended while collection lasts and
    // unregisters the callbacks when the collector cancels or completes.
    awaitClose { removeAccountManagerCallbacks(callbacks) }
}.conflate().map { getAccounts() }

/**
 * A suspendable [SznAccountManager.isAccountAuthorized] wrapped in [Result].
 *
 * @see SznAccountManager.isAccountAuthorized
 */
public suspend fun SznAccountManager.isAccountAuthorizedResult(user: SznUser): Result<Boolean> {
    return runCatching { isAccountAuthorized(user) }
}

/**
 * A suspendable [SznAccountManager.hasAuthorizationTokens] wrapped in [Result].
 *
 * @see SznAccountManager.hasAuthorizationTokens
 */
public suspend fun SznAccountManager.hasAuthorizationTokensResult(user: SznUser): Result<Boolean> {
    return runCatching { hasAuthorizationTokens(user) }
}

/**
 * A suspendable [SznAccountManager.getScopes] wrapped in [Result].
 *
 * @see SznAccountManager.getScopes
 */
public suspend fun SznAccountManager.getScopesResult(user: SznUser): Result<Set<String>> {
    return runCatching { getScopes(user) }
}

/**
 * A suspendable [SznAccountManager.peekAuthToken] wrapped in [Result].
 *
 * @see SznAccountManager.peekAuthToken
 */
public suspend fun SznAccountManager.peekAuthTokenResult(user: SznUser): Result<String?> {
    return runCatching { peekAuthToken(user) }
}

/**
 * A suspendable [SznAccountManager.obtainAccessToken] wrapped in [Result].
 *
 * @see SznAccountManager.obtainAccessToken
 */
public suspend fun SznAccountManager.obtainAccessTokenResult(
    user: SznUser,
    scopes: String,
): Result<String?> = runCatching { obtainAccessToken(user, scopes) }

/**
 * A suspendable [SznAccountManager.getAccessTokenScopes] wrapped in [Result].
 *
 * @see SznAccountManager.getAccessTokenScopes
 */
public suspend fun SznAccountManager.getAccessTokenScopesResult(
    accessToken: String,
): Result<Set<String>> = runCatching { getAccessTokenScopes(accessToken) }

/**
 * A suspendable [SznAccountManager.invalidateAccessToken] wrapped in [Result].
 *
 * @see SznAccountManager.invalidateAccessToken
 */
public suspend fun SznAccountManager.invalidateAccessTokenResult(user: SznUser): Result<Unit> {
    return runCatching { invalidateAccessToken(user) }
}

/**
 * A suspendable [SznAccountManager.getAccountVersion] wrapped in [Result].
 *
 * @see SznAccountManager.getAccountVersion
 */
public suspend fun SznAccountManager.getAccountVersionResult(user: SznUser): Result<Long?> {
    return runCatching { getAccountVersion(user) }
}

/**
 * A suspendable [SznAccountManager.getRefreshToken] wrapped in [Result].
 *
 * @see SznAccountManager.getRefreshToken
 */
public suspend fun SznAccountManager.getRefreshTokenResult(user: SznUser): Result<String?> {
    return runCatching { getRefreshToken(user) }
}

/**
 * A suspendable [SznAccountManager.getRefreshTokenScopes] wrapped in [Result].
 *
 * @see SznAccountManager.getRefreshTokenScopes
 */
public suspend fun SznAccountManager.getRefreshTokenScopesResult(
    refreshToken: String,
): Result<Set<String>> = runCatching { getRefreshTokenScopes(refreshToken) }

/**
 * A suspendable [SznAccountManager.getMasterTokenScopes] wrapped in [Result].
 *
 * @see SznAccountManager.getMasterTokenScopes
 */
public suspend fun SznAccountManager.getMasterTokenScopesResult(
    user: SznUser,
): Result<Set<String>> = runCatching { getMasterTokenScopes(user) }

/**
 * A suspendable [SznAccountManager.invalidateRefreshToken] wrapped in [Result].
 *
 * @see SznAccountManager.invalidateRefreshToken
 */
public suspend fun SznAccountManager.invalidateRefreshTokenResult(user: SznUser): Result<Unit> {
    return runCatching { invalidateRefreshToken(user) }
}

/**
 * A suspendable [SznAccountManager.removeAccount] wrapped in [Result].
 *
 * @see SznAccountManager.removeAccount
 */
public suspend fun SznAccountManager.removeAccountResult(user: SznUser): Result<Unit> {
    return runCatching { removeAccount(user) }
}

/**
 * A suspendable [SznAccountManager.keepScopes] wrapped in [Result].
 *
 * @see SznAccountManager.keepScopes
 */
public suspend fun SznAccountManager.keepScopesResult(
    user: SznUser,
    scopesToKeep: String,
): Result<Set<String>> = runCatching { keepScopes(user, scopesToKeep) }

/**
 * A suspendable [SznAccountManager.removeScopes] wrapped in [Result].
 *
 * @see SznAccountManager.removeScopes
 */
public suspend fun SznAccountManager.removeScopesResult(
    user: SznUser,
    scopesToRemove: String,
): Result<Set<String>> = runCatching { removeScopes(user, scopesToRemove) }

/**
 * A suspendable [SznAccountManager.revokeAuthorization] wrapped in [Result].
 *
 * @see SznAccountManager.revokeAuthorization
 */
public suspend fun SznAccountManager.revokeAuthorizationResult(user: SznUser): Result<Unit> {
    return runCatching { revokeAuthorization(user) }
}

/**
 * A suspendable [SznAccountManager.copyAccount] wrapped in [Result].
 *
 * @see SznAccountManager.copyAccount
 */
public suspend fun SznAccountManager.copyAccountResult(
    sourceAccountManager: SznAccountManager,
    user: SznUser,
): Result<Unit> {
    return runCatching { copyAccount(sourceAccountManager, user) }
}

/**
 * A [Flow] telling whether the authorization of [user] is valid, built with Kotlin coroutines.
 *
 * @see SznAccountManager.isAccountAuthorized
 */
public fun SznAccountManager.isAuthorizationValidFlow(user: SznUser): Flow<Boolean> = callbackFlow {
    val callbacks = object : SznAccountManagerCallbacks {
        override fun onAuthorizationInvalidated(invalidatedUser: SznUser) {
            // Only an invalidation of this exact user, compared with ==, turns the flow false.
            // Other users' invalidations are ignored.
            if (invalidatedUser == user) trySend(false)
        }
    }
    // the authorization is assumed valid until the check says otherwise
    trySend(true)

    // Registration is skipped once the collector has cancelled, because the awaitClose block below
    // is the only place that unregisters the callbacks.
    if (isActive) addAccountManagerCallbacks(callbacks)

    // check the authorization on the IO dispatcher
    withContext(Dispatchers.IO) {
        trySend(isAccountAuthorized(user))
    }

    awaitClose {
        removeAccountManagerCallbacks(callbacks)
    }
}.conflate()

/**
 * A [Flow] emitting [user] while it is authorized and `null` otherwise, built with Kotlin coroutines.
 *
 * @see SznAccountManager.isAccountAuthorized
 */
public fun SznAccountManager.filterAuthorizedUser(user: SznUser): Flow<SznUser?> =
    callbackFlow {
        val callbacks = object : SznAccountManagerCallbacks {
            override fun onAuthorizationInvalidated(invalidatedUser: SznUser) {
                // A matching invalidation emits null. The flow never re-emits the user after that,
                // since no callback here reports a new authorization.
                if (invalidatedUser == user) trySend(null)
            }
        }

        // The initial state is computed before the callbacks are registered, on the collector's
        // dispatcher, because this flow does not switch context.
        trySend(if (isAccountAuthorized(user)) user else null)

        addAccountManagerCallbacks(callbacks)

        awaitClose { removeAccountManagerCallbacks(callbacks) }
    }.conflate()
