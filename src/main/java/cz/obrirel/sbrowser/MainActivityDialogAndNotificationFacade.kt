/*
 * Shows the main activity's account relogin notifications and three kinds of dialog: one built by
 * the caller, a prompt about disabled notifications and a rate-app prompt. It reaches the activity
 * only through a weak reference, so each method returns without doing anything once the activity
 * is gone. The two notification methods build the same alert on the "err" channel. They share one
 * per-account throttle timestamp in PersistentConfig and post under the same id, so they replace
 * and rate-limit each other. The prompt dialogs save their "don't show again" flags and log each
 * display and each button choice to Analytics.
 */
package cz.obrirel.sbrowser

import android.accounts.AccountManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.common.livedata.DialogLiveData
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.intent.PendingIntentFactory
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.notification.model.NotificationPreferanceState
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import java.lang.ref.WeakReference
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.annotation.MainThread

class MainActivityDialogAndNotificationFacade(activity: MainActivity) {
    /**
     * Weak, so the facade does not itself keep MainActivity reachable; each public method reads it
     * once and returns early if it has been cleared.
     */
    private val mainActivityWeakReference: WeakReference<MainActivity> = WeakReference(activity)

    /**
     * Posts the relogin alert for an account whose synchronization failed, unless that account was
     * alerted within the throttle window and forceShow is false; tapping it opens
     * SznAccountActivity for the account.
     */
    @MainThread
    fun showAccountSynchroFailedNotification(
        accountName: String,
        forceShow: Boolean, userId: Int) {
        val appCompatActivity = mainActivityWeakReference.get()?:return
        // The same account name always gives the same id, so a later notify for it replaces the
        // current notification instead of stacking, and this also holds across
        // showReloginNotification.
        val notificationId = accountName.hashCode()
        val config = PersistentConfig.getInstance(appCompatActivity)
        val lastShown = config.getReloginLastShown(accountName)
        // The window is 10 * 60 * 1000000000 = 600,000,000,000 ns, i.e. ten minutes, passed with
        // the stored System.nanoTime value; forceShow skips the check entirely.
        if (forceShow || Utils.isExpiredNano(lastShown, 10 * 60 * 1000000000L)) {
            // The timestamp is written before the notification is built, so the throttle starts
            // even if posting later throws.
            config.setReloginLastShown(accountName, System.nanoTime())
            val title = appCompatActivity.getString(R.string.unauthorized_login_to_browser)
            val message = appCompatActivity.getString(R.string.unauthorized_password_did_change, accountName)
            val nativeNotification = NotificationManagerHelper.getInstance()
                .getGenericNotificationBuilder(null)
            nativeNotification.setTicker(title)
            nativeNotification.setContentTitle(title)
            nativeNotification.setContentText(message)
            nativeNotification.setSmallIcon(R.drawable.ic_alert)
            nativeNotification.setAutoCancel(true)
            // On Android 8 and later the notification appears only if a channel with this id has
            // been created.
            nativeNotification.setChannelId("err")
            nativeNotification.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            nativeNotification.setOngoing(false)
            // Expanded view: the title as big title, the full message as summary text and the bare
            // account name as the big body text.
            val style = NotificationCompat.BigTextStyle()
            style.setBigContentTitle(title)
            style.setSummaryText(message)
            style.bigText(accountName)
            nativeNotification.setStyle(style)
            val account = SynchroUtils.accountForUserId(userId)
            // Account scopes are used only when an account is found for userId and its userId
            // matches; otherwise, e.g. when accountForUserId(5) returns null, pairing scopes are
            // used.
            val scopes: String? = if (userId == account?.userId && account != null) {
                ScopeFactory.createScopesForAccount(account)
            } else {
                ScopeFactory.createScopesForPairing()
            }
            val intent = Intent(appCompatActivity, SznAccountActivity::class.java)
            // Putting the account name in the data URI makes each account's Intent distinct under
            // Intent.filterEquals, so with the shared request code 0 the PendingIntents of
            // different accounts do not overwrite each other.
            intent.data = Uri.parse("intent://oauth_$accountName")
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
            intent.putExtra("sznScopes", scopes)
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent for the same
            // account; FLAG_IMMUTABLE is the mutability declaration Android 12+ requires.
            val pendingIntent = PendingIntent.getActivity(
                appCompatActivity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            nativeNotification.setContentIntent(pendingIntent)
            val notificationManager = appCompatActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, nativeNotification.build())
        }
    }

    /**
     * Shows a dialog whose content DialogLiveData writes into a fresh builder; the override theme
     * 0 leaves the builder's default Material dialog theme in place.
     */
    fun showDialog(dialogLiveData: DialogLiveData) {
        val activity = mainActivityWeakReference.get()?:return
        val builder = MaterialAlertDialogBuilder(activity, 0)
        val dialog = dialogLiveData.buildDialog(builder)
        dialog.show()
    }

    /**
     * Show dialog informing user that he has email notification switched off and offers him possibility
     * to switch them on in easy way.
     */
    fun showNotificationDisabledDialogIfNecessary(notificationPreferenceManager: NotificationPreferenceManager) {

        val activity = mainActivityWeakReference.get()?:return
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!activity.isFinishing) {

            val loggedIn: Boolean = UserProvider.getUserProvider(activity).isUser
            // Only the second component of the system state is used, bound here to
            // systemPushNotificationsEnabled.
            val (_, systemPushNotificationsEnabled) = notificationPreferenceManager.createSystemNotificationState()

            val notificationState: NotificationPreferanceState = notificationPreferenceManager.notificationState
            val emailDisabledDialogShownAlready = notificationState.emailDisabledDialogShown
            val isNotificationEnabled = systemPushNotificationsEnabled

            // if notifications are disabled, and user is logged in and dialog never shown, show it.
            if (!emailDisabledDialogShownAlready && !isNotificationEnabled && loggedIn) {
                // Built only when all three conditions hold; e.g. a logged-in user with
                // notifications off who never chose "never remind" gets it on every call.
                val mDialog = MaterialAlertDialogBuilder(activity, 0)
                mDialog.setTitle(R.string.app_delegate_push_email_notifications_off_title)
                mDialog.setMessage(R.string.app_delegate_push_email_notifications_message)
                // Not cancelable, so the dialog closes only through one of the three buttons and
                // each choice gets logged.
                mDialog.setCancelable(false)
                mDialog.setNegativeButton(R.string.app_delegate_never_remind) { _: DialogInterface, _: Int ->
                        //shown, never again
                        notificationState.emailDisabledDialogShown = true
                        notificationPreferenceManager.saveLocalNotificationState(notificationState)
                        Analytics.logEvent(
                            AnalyticsEvent.EVENT_NOTIFICATIONS_DISABLED_DIALOG_SNOOZE)
                    }
                // Remind later only logs; nothing is stored.
                mDialog.setNeutralButton(R.string.remind_later) { _: DialogInterface, _: Int ->
                        Analytics.logEvent(AnalyticsEvent.EVENT_NOTIFICATIONS_DISABLED_DIALOG_CANCEL)
                    }
                mDialog.setPositiveButton(R.string.app_delegate_goto_settings) { _: DialogInterface, _: Int ->

                        //open notifications
                        val eventId = AnalyticsEvent.EVENT_NOTIFICATIONS_DISABLED_DIALOG_SET.addParam("type", "email")
                        Analytics.logEvent(eventId)
                        // Opens settings without setting the flag; if the user keeps notifications
                        // off, the prompt comes back.
                        NotificationManagerHelper.getInstance().openNotificationSettings(activity)
                    }
                mDialog.show()
                // Logged right after show(), once per display.
                Analytics.logEvent(AnalyticsEvent.EVENT_NOTIFICATIONS_DISABLED_DIALOG_SHOW)
            }
        }
    }

    /**
     * Shows unconditionally, with no check of whether it was shown before; either button saves the
     * rate-dialog-shown flag in the activity's config.
     */
    fun showRateDialog() {
        val activity = mainActivityWeakReference.get()?:return
        val config = activity.config

        val mDialog = MaterialAlertDialogBuilder(activity, 0)
        mDialog.setTitle(R.string.rating_rate_app)
        mDialog.setMessage(R.string.gp_rate_app_text)
        mDialog.setPositiveButton(R.string.rating_rate) { _: DialogInterface, _: Int ->
            Analytics.logEvent(AnalyticsEvent.EVENT_RATE_DIALOG_RESOLVE.addParam("type", "rate"))
            val packageName = activity.packageName
            // The flag is saved before the store is launched, so it stays set whatever the launch
            // does.
            config.setRateDialogShown(true)
            // The market: scheme needs an installed store app; without one
            // ActivityNotFoundException is thrown and the web store page for the same package is
            // opened instead.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")))
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
            }
        }
        mDialog.setNegativeButton(R.string.rating_never) { _: DialogInterface, _: Int ->
            Analytics.logEvent(
                AnalyticsEvent.EVENT_RATE_DIALOG_RESOLVE.addParam("type", "close"))
            config.setRateDialogShown(true)
        }
        // Back presses and outside taps do nothing, so the dialog ends through Rate or Never.
        mDialog.setCancelable(false)
        mDialog.show()
        Analytics.logEvent(
            AnalyticsEvent.EVENT_RATE_DIALOG_SHOWN)
    }

    /**
     * Same throttled per-account alert as showAccountSynchroFailedNotification, with the same
     * timestamp key and notification id, but the caller supplies the scopes and account-manager
     * name.
     */
    fun showReloginNotification(
        userId: Int,
        accountName: String,
        accountManagerName: String,
        scopes: String,
        forceShow: Boolean) {
        val appCompatActivity = mainActivityWeakReference.get()?:return
        val notificationId = accountName.hashCode()
        val config = PersistentConfig.getInstance(appCompatActivity)
        val lastShown = config.getReloginLastShown(accountName)
        // Same ten-minute window (600,000,000,000 ns) and forceShow bypass as the synchro-failed
        // alert, so a call to either method throttles the other.
        if (forceShow || Utils.isExpiredNano(lastShown, 10 * 60 * 1000000000L)) {
            config.setReloginLastShown(accountName, System.nanoTime())
            val nTitle = appCompatActivity.getString(R.string.unauthorized_login_to_browser)
            val nText = appCompatActivity.getString(R.string.unauthorized_password_did_change, accountName)
            val nativeNotification = NotificationManagerHelper.getInstance()
                .getGenericNotificationBuilder(null)
            nativeNotification.setTicker(nTitle)
            nativeNotification.setContentTitle(nTitle)
            nativeNotification.setContentText(nText)
            nativeNotification.setSmallIcon(R.drawable.ic_alert)
            nativeNotification.setAutoCancel(true)
            nativeNotification.setChannelId("err")
            nativeNotification.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            nativeNotification.setOngoing(false)
            val style = NotificationCompat.BigTextStyle()
            style.setBigContentTitle(nTitle)
            style.setSummaryText(nText)
            style.bigText(accountName)
            nativeNotification.setStyle(style)
            // The tap target comes from PendingIntentFactory, built from the caller's scopes,
            // userId, account name and account-manager name rather than the intent assembled in
            // the other method.
            nativeNotification.setContentIntent(PendingIntentFactory.createPendingIntentToNavigateToRelogin(appCompatActivity, scopes, userId, accountName, accountManagerName))
            val notificationManager = appCompatActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, nativeNotification.build())
            Timber.d("MainActivityDialogAndNotificationFacade, show re-logi nnotification.")
        }
    }
}
