/*
 * Exposes the locally stored accounts of one environment through content-provider queries and
 * starts remote account sync through updates. Each request first compares its "env" query
 * parameter with the environment of the shared account manager. Coroutine-based manager calls are
 * run with runBlocking on the calling thread. Rows use the CURSOR_USER columns, and extras carry
 * the account-set version and a fixed remote API version of 1.
 */
package cz.obrirel.auth

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.runBlocking

class SznAccountContentProvider : ContentProvider() {
	companion object {
		const val QUERY_ENV = "env"

		const val PATH_LIST_ACCOUNTS = "accounts"
		const val PATH_ACCOUNT = "account"
		const val PATH_SYNC = "sync"
		private const val LOGTAG = "SznAccountContentProvider"

		internal val CURSOR_USER =
			arrayOf(KEY_ACCOUNT_NAME, KEY_USER_ID, KEY_MASTER_TOKEN, KEY_DEFAULT_TIME, KEY_USER_INFO)

		const val KEY_USER_ID = "userId"
		const val KEY_ACCOUNT_NAME = "accountName"
		const val KEY_MASTER_TOKEN = "masterRefreshToken"
		const val KEY_DEFAULT_TIME = "accountDefaultTime"
		const val KEY_USER_INFO = "userInfo"

		const val EXTRA_KEY_REMOTE_API_VERSION = "remoteApiVersion"
		const val EXTRA_KEY_ACCOUNT_SET_VERSION = "accountSetVersion"
	}

	override fun onCreate(): Boolean {
		return true
	}

	override fun getType(uri: Uri): String? {
		return null
	}

	override fun insert(uri: Uri, values: ContentValues?): Uri? {
		return null
	}

	override fun query(
		uri: Uri,
		projection: Array<out String>?,
		selection: String?,
		selectionArgs: Array<out String>?,
		sortOrder: String?,
	): Cursor? {

		// Requests aimed at another environment are ignored
		try {
			val requestedEnv = uri.getQueryParameter(QUERY_ENV)
			// A missing parameter becomes "", and valueOf throws for that or any unknown name. The
			// catch then only logs, so the request is served rather than refused.
			val requestedEnvEnum = SznEnvironment.valueOf(requestedEnv ?: "")
			if (requestedEnvEnum != environment) {
				return null
			}
		} catch (t: Throwable) {
			Log.w(LOGTAG, "Invalid environment")
		}

		return when {
			uri.lastPathSegment == PATH_LIST_ACCOUNTS -> {
				listAccounts()
			}
			uri.pathSegments.firstOrNull() == PATH_ACCOUNT -> {
				// For "account/42" this reads 42. A null last segment gives 0, and a non-numeric
				// segment throws from toInt.
				getAccount(uri.lastPathSegment?.toInt() ?: 0)
			}
			else -> {
				null
			}
		}
	}

	/**
	 * Reads the segment after "version": segments [version, 2, sync] give index 0 and return 2.
	 * With no "version" segment it returns 0.
	 */
	private fun getRemoteApiVersion(pathSegments: List<String>): Int {
		val remoteApiVersionIndex = pathSegments.indexOf("version")
		if (remoteApiVersionIndex < 0)
			return 0
		val remoteApiVersion = pathSegments[remoteApiVersionIndex + 1].toInt()
		return remoteApiVersion
	}

	override fun update(
		uri: Uri,
		values: ContentValues?,
		selection: String?,
		selectionArgs: Array<out String>?,
	): Int {
		// Requests aimed at another environment are ignored
		try {
			val requestedEnv = uri.getQueryParameter(QUERY_ENV)
			val requestedEnvEnum = SznEnvironment.valueOf(requestedEnv ?: "")
			if (requestedEnvEnum != environment) {
				return 0
			}
		} catch (t: Throwable) {
			Log.w(LOGTAG, "Invalid environment")
		}

		val pathSegments = uri.pathSegments
		val remoteApiVersion = getRemoteApiVersion(pathSegments)
		// Only a path ending in "sync" does any work. The sync runs to completion before update
		// returns.
		when (uri.lastPathSegment) {
			PATH_SYNC -> {
				runBlocking {
					accountManager.syncRemoteAccounts(remoteApiVersion)
				}
			}
		}
		// Returns 0 in every case, including after a sync, so callers cannot tell from the count
		// whether anything ran.
		return 0
	}

	override fun delete(
		uri: Uri,
		selection: String?,
		selectionArgs: Array<out String>?,
	): Int {
		return 0
	}

	/**
	 * Read from the manager on each access, not cached, so each request is compared with the
	 * manager's current environment.
	 */
	private val environment: SznEnvironment
		get() = accountManager.authorizationInfo.environment

	private fun listAccounts(): Cursor {
		val accounts = runBlocking {
			accountManager.getLocalAccounts()
		}
		val ac = AccountCursor(CURSOR_USER)
		for (account in accounts.accounts) {
			// Accounts whose info lookup returns null add no row, so the cursor may hold fewer
			// rows than accounts.
			accountManager.getAccountInfo(account)?.asCursor(ac)
		}
		ac.extras.putLong(EXTRA_KEY_ACCOUNT_SET_VERSION, accounts.accountSetVersion)
		ac.extras.putInt(EXTRA_KEY_REMOTE_API_VERSION, 1)
		return ac
	}

	private fun getAccount(userId: Int): Cursor? {
		val runBlocking = runBlocking {
			accountManager.getLocalAccounts().accounts.find { user -> user.userId == userId }
		}
		runBlocking?.let { user ->
			accountManager.getAccountInfo(user)?.asCursor()?.let {
				it.extras.putInt(EXTRA_KEY_REMOTE_API_VERSION, 1)
				return it
			}
		}
		return null
	}

	/**
	 * Fetched on each access from the application context. The !! throws if the provider has no
	 * context yet.
	 */
	private val accountManager: SznAccountManager
		get() = SznAccountManager.getInstance(
			context!!.applicationContext as Application, VersionCompatibilityCheck.currentCheck
		)
}
