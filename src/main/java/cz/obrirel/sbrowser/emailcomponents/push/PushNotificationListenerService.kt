/*
 * Receives Firebase Cloud Messaging events for the email client. onCreate must run first, because
 * it initializes the email client and takes its push notification manager, which onNewToken then
 * uses. Each incoming message is logged, stored as the last push, passed to the email client's
 * handler, and may refresh the email widget, in that order.
 */
package cz.obrirel.sbrowser.emailcomponents.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.emailcomponents.push.PushNotificationLogger.convert2String
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.push.FacadeFcmListenerService
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider

open class PushNotificationListenerService : FirebaseMessagingService() {

    private lateinit var pushNotificationManager: IPushNotificationManager

    /**
     * The widget refreshes only when the message has a sender, non-empty data and an szn_uid value
     * that parses as an Int; the parsed number itself is discarded. A missing key returns quietly,
     * and an unparsable one is reported as a non-fatal exception.
     */
    private fun updateEmailWidget(remoteMessage: RemoteMessage) {
        remoteMessage.from?.takeIf {
            remoteMessage.data.isNotEmpty()
        }?.let {
            try {
                remoteMessage.data["szn_uid"]?.toInt() ?: return@let
            } catch (ex: Exception) {
                Analytics.logNonFatalException(ex)
                return@let
            }
            SEmailWidgetProvider.updateEmails(this)
            Timber.d("PushNotificationListenerService, updateEmailWidget")
        }
    }

    override fun onCreate() {
        super.onCreate()
        Application.initializeEmailClient(application)
        pushNotificationManager = Application.pushNotificationManager!!
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("PushNotificationListenerService, onMessageReceived "
                + remoteMessage.convert2String())
        FacadeFcmListenerService.saveLastPushToConfig(remoteMessage, this)
        EmailClientApplication.pushNotificationHandler.onMessageReceived(remoteMessage)
        updateEmailWidget(remoteMessage)
    }

    /**
     * The new token is not used here; registrations are rechecked through the manager.
     */
    override fun onNewToken(token: String) {
        pushNotificationManager.checkRegistrations()
    }
}
