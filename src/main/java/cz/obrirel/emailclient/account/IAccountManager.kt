/*
 * Describes the app's account manager: it tracks signed-in users and the active user and inbox,
 * checks authorization and email support either once or as flows, sets up and clears per-account
 * sync, and shows or hides the unauthorized-account dialog. It also receives account events as an
 * SznAccountListener. It exposes the native account manager, the token manager and the underlying
 * SznAccountManager. The companion holds the auth scope strings.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.emailclient.core.jni.account.NAccountManager
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IAccountManager : SznAccountListener {
    fun checkActiveUser()

    suspend fun logOutUser(user: SznUser)

    suspend fun isUserSignedIn(user: SznUser): Boolean

    suspend fun getUserById(userId: Int): SznUser?

    fun isAuthorizationValidFlow(account: SznUser): Flow<Boolean>

    /**
     * Returns a Result, so a failed check can be told apart from a definite false.
     */
    suspend fun isAuthorizationValid(account: SznUser): Result<Boolean>

    fun isEmailSupportedFlow(account: SznUser): Flow<Boolean>

    suspend fun isEmailSupported(account: SznUser): Boolean

    suspend fun setActiveUserAndInbox(user: SznUser?)

    suspend fun notifyActiveUser(user: SznUser)

    suspend fun getSignedUsers(): List<SznUser>

    fun setupAccountSync(account: SznUser)

    fun showAccountUnauthorized(
        activity: AppCompatActivity,
        user: SznUser,
        dialogListener: ISznAccountDialogListener
    )

    fun hideAccountUnauthorized()

    val isAccountInitialized: StateFlow<Boolean>

    fun clearAccountSync(account: SznUser)

    val nativeAccountManager: NAccountManager

    val tokenManager: AccountTokenManager

    val sznAccountManager: SznAccountManager

    companion object {
        private const val ACCOUNT_SCOPE = "r:ucet"
        private const val EMAIL_SCOPE = "r:email"
        /**
         * Built at compile time as a comma-joined list, with EMAIL_SCOPE first and ACCOUNT_SCOPE
         * second.
         */
        const val allAuthScopes = EMAIL_SCOPE + "," + ACCOUNT_SCOPE
        /**
         * Holds only the email scope, without the account scope.
         */
        const val emailAuthScopes = EMAIL_SCOPE
    }
}
