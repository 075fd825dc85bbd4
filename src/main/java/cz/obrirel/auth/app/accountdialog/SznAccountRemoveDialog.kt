package cz.obrirel.auth.app.accountdialog

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.StyleRes
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.remoteaccounts.RemoteAccountProvider
import cz.obrirel.auth.remoteaccounts.RemoteAppInfo
import kotlinx.coroutines.launch

/**
 * An alert dialog that shows the apps using the account before it is removed.
 */
class SznAccountRemoveDialog(
    private val activity: ComponentActivity,
    private val accountManager: SznAccountManager,
    private val user: SznUser,
    private val listener: ISznAccountDialogListener,
    @StyleRes private val dialogTheme: Int = R.style.SznAccountTheme,
    private val stats: ISznAccountDialogStats? = null,
    private val onKeepAccount: () -> Unit = {},
    private val onCancel: () -> Unit = {}
) {

    /**
     * Shows the dialog with a list of apps that use this account.
     */
    private fun showDialog(
        apps: List<RemoteAppInfo>,
        onKeepAccount: () -> Unit,
        onCancel: () -> Unit
    ) {

        // Only the positive button logs the account out. "Keep account" calls just onKeepAccount,
        // while cancelling by back press or outside tap calls both listener.onCancel and onCancel.
        val dialogBuilder = MaterialAlertDialogBuilder(activity, dialogTheme)
            .setView(R.layout.dialog_account_remove)
            .setPositiveButton(R.string.remove) { _, _ ->
            stats?.onUiEvent(SznDialogUiEvent.RemoveAccountFromAppsConfirmed)
            listener.onAccountLogOut(user)
        }.setNegativeButton(R.string.keep_account) { _, _ ->
            stats?.onUiEvent(SznDialogUiEvent.RemoveAccountFromAppsCanceled)
            onKeepAccount()
        }.setOnCancelListener {
            stats?.onUiEvent(SznDialogUiEvent.RemoveAccountFromAppsCanceled)
            // close dialog without action
            listener.onCancel()
            onCancel()
        }

        // Fill app list dynamically
        with(dialogBuilder.show()) {
            // The container is nullable. If it is missing, rows are still inflated but never
            // added.
            val appsGroup = findViewById<ViewGroup>(R.id.appsWithAccount)
            val inflater = layoutInflater
            // Sorted by name, so the current app, appended last, lands in its alphabetical place.
            apps.sortedBy { it.name }.forEach {
                val view = inflater.inflate(R.layout.list_app_with_account, appsGroup, false)
                view.findViewById<ImageView>(R.id.appIcon).setImageDrawable(it.icon)
                view.findViewById<TextView>(R.id.appName).text = it.name
                appsGroup?.addView(view)
            }
        }

    }

    /**
     * Checks if there are any other apps using the account, then shows a dialog warning
     * the user about them.
     * The dialog is showed if:
     * - there is at least one app other than the current one using the account
     *
     * If there is no app using the account except for this one,
     * the [ISznAccountDialogListener.onAccountLogOut] is called immediately.
     */
    fun showDialogIfNeed() {
        // Runs in lifecycleScope, so the lookup is cancelled if the activity is destroyed, and the
        // listener and dialog calls run on the main thread.
        activity.lifecycleScope.launch {
            val provider = RemoteAccountProvider(activity, accountManager.authorizationInfo)
            val appsWithAccount = provider.getAppsWithAccount(user)

            // The result does not include the current app, as the else branch shows by appending
            // it. Empty therefore means no other app uses the account.
            if (appsWithAccount.isEmpty()) {
                // no other app has this account, can be logged out
                listener.onAccountLogOut(user)
            } else {
                stats?.onUiEvent(SznDialogUiEvent.RemoveAccountFromAppsDialogShow)
                val currentAppPackageName = activity.packageName
                // The current app is added only for display, so the user sees every app the
                // account is removed from.
                val apps = appsWithAccount + listOf(RemoteAppInfo.createAppInfo(activity, currentAppPackageName))
                showDialog(apps, onKeepAccount, onCancel)
            }
        }
    }
}
