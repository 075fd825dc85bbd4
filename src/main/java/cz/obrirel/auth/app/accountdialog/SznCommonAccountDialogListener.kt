/*
 * Default reactions to account dialog results. Adding an account or re-entering a password starts
 * a login through the account manager, showing a profile opens the profile URL with an ACTION_VIEW
 * intent, and logout removes the account. Coroutine work runs in the activity's lifecycle scope,
 * so it stops if the activity is destroyed. Selection and custom actions only log, cancel does
 * nothing, and subclasses can override any of them.
 */
package cz.obrirel.auth.app.accountdialog

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.auth.exception.SznRequestUnauthorized
import cz.obrirel.auth.profile.UserProfileProvider
import kotlinx.coroutines.launch

/**
 * Implementation of [ISznAccountDialogListener]
 * for handling most common actions
 */
public open class SznCommonAccountDialogListener(
    private val activity: FragmentActivity,
    private val accountManager: SznAccountManager,
    private val appScopes: String,
    private val stats: SznLoginStats,
    private val themeMode: SznAccountActivity.ThemeMode = SznAccountActivity.ThemeMode.Light
) : ISznAccountDialogListener {

    companion object {
        private const val LOGTAG = "SznCommonAccountDialogListener"
    }

    override fun onAccountSelected(user: SznUser) {
        Log.d(LOGTAG, "onAccountSelected: $user")
    }

    /**
     * Starts a fresh login without the manager name that onEnterPassword passes.
     */
    override fun onAddNewAccount() {
        accountManager.login(
            activity,
            LoginActivityExtras(appScopes, stats, accountName = "", themeMode = themeMode)
        )
    }

    /**
     * Passes the user's account name and this manager's name, so the login targets the existing
     * account.
     */
    override fun onEnterPassword(user: SznUser) {
        accountManager.login(
            activity,
            LoginActivityExtras(appScopes, stats,
                accountManagerName = accountManager.name,
                accountName = user.accountName,
                themeMode = themeMode)
        )
    }

    override fun onAction(user: SznUser, action: IAccountDialogAction) {
        Log.d(LOGTAG, "onAction: $user $action")
    }

    override fun onShowProfile(user: SznUser) {
        activity.lifecycleScope.launch {
            try {
                val profileProvider = UserProfileProvider.createInstance(accountManager)
                val url = profileProvider.getUserProfileUrl(user)
                activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
            } catch(e: SznRequestUnauthorized) {
                // Need to login or re-type password to use this service
                activity.lifecycleScope.launch {
                    // Try to login with the existing scopes
                    val scopes = accountManager.getScopes(user) + ",rus-login"
                    // The user's current scopes get rus-login appended, for example "a,b" becomes
                    // "a,b,rus-login", and the login is for the same account name.
                    accountManager.login(
                        activity,
                        LoginActivityExtras(scopes, stats, accountName = user.accountName, themeMode = themeMode)
                    )
                }
            } catch(e: Exception) {
                // Any other failure, including no activity being able to handle the view intent,
                // lands here and is only logged.
                Log.e(LOGTAG, e.toString())
            }
        }
    }

    override fun onAccountLogOut(user: SznUser) {
        activity.lifecycleScope.launch {
            // Removal runs in the activity's lifecycle scope and is cancelled if the activity is
            // destroyed first.
            accountManager.removeAccount(user)
        }
    }

    override fun onCancel() {
        // NOOP
    }
}
