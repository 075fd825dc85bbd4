/*
 * Receives login outcomes and reacts to them through an activity held only weakly. A cancel does
 * nothing, and an error is logged to Analytics with its message. On success, the account-manager
 * name in the extras decides the path: a match makes the user the app's account, and anything else
 * hands it to UserProvider as a non-app login. The follow-up work runs in the activity's
 * lifecycleScope and is skipped once the activity has been collected.
 */
package cz.obrirel.sbrowser

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.user.UserProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity as HostActivity

class LoginResultHandler(activity: HostActivity) : SznAccountListener {

    /**
     * Holding the activity weakly lets it be garbage-collected even while this listener stays
     * registered.
     */
    private val activityWeakRef: WeakReference<HostActivity> = WeakReference(activity)

    private fun getActivity(): HostActivity? = activityWeakRef.get()

    override fun onCancel() {}

    override fun onLoginError(errorMessage: String, loginExtras: Bundle?) {
        Analytics.logEvent(AnalyticsEvent.SETTINGS_LOGIN_FAIL.addParam("reason", errorMessage))
    }

    override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) {
        val source = LoginActivity.getSourceFromExtra(loginExtras)
        // If the activity is gone, nothing is done, not even analytics.
        val activity = activityWeakRef.get() ?: return

        // A missing key gives null, which equals the destination name only when that name is null
        // too, so otherwise the non-app path runs.
        val sourceAccountManagerName = loginExtras?.getString("loginExtraAccountManagerName")
        val destinationAccountManagerName = SbrowserAccountManager.getManager(activity).manager.name

        Timber.d("onUserLoggedIn $source $sourceAccountManagerName ${user.accountName}")

        if (destinationAccountManagerName == sourceAccountManagerName) {
            SbrowserAccountManager.getManager(activity).setAccount(user, true)
            processLoggedUser(activity, user, loginExtras)
            Analytics.logLoginEvent(AnalyticsEvent.SETTINGS_LOGIN_SUCCESS, source)

        } else {
            onNonAppUserLogIn(user, loginExtras)
        }
    }

    fun onNonAppUserLogIn(user: SznUser, loginExtras: Bundle?) {
        val activity = getActivity() ?: return
        activity.lifecycleScope.launch {
            UserProvider.getUserProvider(activity).onNonAppUserLoggedIn(user, loginExtras)
        }
    }

    /**
     * Sync settings start only after onUserLoggedIn returns, inside the same coroutine.
     */
    private fun processLoggedUser(context: Context, user: SznUser, loginExtras: Bundle?) {
        val activity = getActivity() ?: return
        activity.lifecycleScope.launch {
            val iccEvent = LoginActivity.toLoginIccEvent(loginExtras)
            UserProvider.getUserProvider(context).onUserLoggedIn(user, iccEvent, activity)
            SynchroUtils.startSettings(context, true, false)
        }
    }
}
