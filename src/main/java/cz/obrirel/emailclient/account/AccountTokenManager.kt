/*
 * Supplies access tokens to the native account manager by looking up the account for a numeric
 * user id and asking the account manager for a token with the configured scopes. Each call blocks
 * its calling thread with runBlocking until the suspend lookup and token requests finish. Errors
 * never reach the caller: a missing account or any thrown error is logged, and an empty string is
 * returned in place of a token.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.account.NAccountManager
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import kotlinx.coroutines.runBlocking

@Suppress("BlockingMethodInNonBlockingContext")
class AccountTokenManager(
    private val scopes: String,
    private val accountManager: SznAccountManager,
) : NAccountManager.IAccountTokenManager {

    override fun getAccessToken(userId: Long): String {
        return runBlocking {
            accountManager.findAccountByUserId(userId.toInt())
        }.getAccessToken()
    }

    /**
     * Unlike getAccessToken, this invalidates the account's access token before obtaining one.
     * Both steps share one try block, so a failure in either returns an empty string.
     */
    override fun refreshAuthToken(userId: Long): String {
        return runBlocking {
            accountManager.findAccountByUserId(userId.toInt())
        }?.let {
            runBlocking {
                try {
                    accountManager.invalidateAccessToken(it)
                    accountManager.obtainAccessToken(it, scopes)
                } catch (ex: Throwable) {
                    ErrorLogger.logException(ex)
                    ""
                }
            }
        } ?: run {
            ErrorLogger.logException(Exception("Can't authorize, account is not saved"))
            ""
        }
    }

    /**
     * Extension on a nullable user, so the null result of the lookup is logged and turned into an
     * empty string here.
     */
    private fun SznUser?.getAccessToken(): String {
        return this?.let {
            runBlocking {
                try {
                    accountManager.obtainAccessToken(this@getAccessToken, scopes)
                } catch (ex: Throwable) {
                    ErrorLogger.logException(ex)
                    ""
                }
            }
        } ?: run {
            ErrorLogger.logException(Exception("Can't authorize, account is not saved"))
            ""
        }
    }
}
