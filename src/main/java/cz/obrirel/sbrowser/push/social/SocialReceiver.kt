/*
 * Turns an incoming FCM message about a discussion into a system notification for the signed-in
 * user. processMessage reads the content, receiver id, title and link from the data map, falling
 * back to the notification body or title. It rejects messages meant for another user, or sent
 * while social notifications are off. Otherwise it posts a notification: tapping it opens
 * MainActivity with the link, and dismissing it starts IntentProxyService. runTestNotification
 * feeds a hand-built message through the same path.
 */
package cz.obrirel.sbrowser.push.social

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.common.ServiceUtils
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.extentions.persistentConfig
import cz.obrirel.sbrowser.push.IFcmReceiver
import cz.obrirel.sbrowser.push.PushAnalyticsWorker
import cz.obrirel.sbrowser.push.PushNotificationHelper
import cz.obrirel.sbrowser.user.UserProvider
import com.google.firebase.messaging.RemoteMessage

/**
 * Social notifications receiver for communication with social platforms
 */
class SocialReceiver : IFcmReceiver {

    companion object {
        /**
         * Key for the social notification title
         */
        const val SOCIAL_NOTIF_TITLE = "SOCIAL_NOTIF_TITLE"

        /**
         * {Action} Key on communication between [SocialReceiver] and [cz.obrirel.sbrowser.MainActivity] for discussion social notification
         */
        const val ACTION_DISCUSSION_NOTIF_CLICK = "ACTION_DISCUSSION_NOTIF_CLICK"

        /**
         * Key on communication between [SocialReceiver] and [cz.obrirel.sbrowser.MainActivity] for social notification
         */
        const val DISCUSSION_NOTIF_TITLE = "DISCUSSION_NOTIF_TITLE"

        /**
         * The message still passes the normal checks, so it shows only if the current user's rus
         * id is 123456789 and social notifications are enabled.
         */
        fun runTestNotification(context: Context) {
            val bundle = Bundle()
            bundle.putString("szn_receiver_rus_id", "123456789")
            bundle.putString("szn_sender_content", "test")
            bundle.putString("szn_discussion_title", "Titulek")
            bundle.putString("message_tag", "")
            bundle.putString("szn_link", "https://discussion.example/profil/sample/reakce/1?utm_source=diskuze&utm_medium=push_notifikace")

            val remoteMessage = RemoteMessage(bundle)
            SocialReceiver().processMessage(remoteMessage, context)
        }
    }

    override fun getCertificate(): String = "diskuze.default"

    override fun getRegisterId(): String = "diskuze"

    override fun getServiceName(): String = "diskuze"

    /**
     * Check the value. The value isn't null and isn't empty string
     *
     * @param value Entered value
     * @return String value or null
     */
    private fun getRealValue(value: String?): String? {
        // Empty strings become null, so the elvis fallbacks in processMessage apply to them too;
        // for example, an empty szn_sender_content falls back to the notification body.
        return if (value != null && value.isNotEmpty()) value else null
    }

    override fun processMessage(message: RemoteMessage, context: Context): Boolean {
        val data = message.data

        // An empty data map returns false without posting anything.
        if (data.isEmpty()) {
            return false
        }

        val content = getRealValue(data["szn_sender_content"]) ?: getRealValue(message.notification?.body)
        val rusId = getRealValue(data["szn_receiver_rus_id"]) ?: getRealValue(message.notification?.title)
        val discussionTitle = getRealValue(data["szn_discussion_title"]) ?: getRealValue(message.notification?.title)
        val link = getRealValue(data["szn_link"])
        
        // Equal links give equal ids, so a second message for the same link replaces the earlier
        // notification. Messages without a link all use id 0 and replace each other.
        val notifID = link?.hashCode() ?: 0

        val userProvider = UserProvider.getInstance(context)
        // currentRusId is compared with rusId as a string; if both are null, they count as equal.
        val currentRusId = userProvider.currentRusId?.toString()

        // socialNotificationsEnabled must be exactly true, so null counts as disabled.
        if (content.isNullOrEmpty() || currentRusId != rusId || context.persistentConfig.socialNotificationsEnabled != true) {
            return false
        }

        val builder = NotificationManagerHelper.getInstance().socialNotificationBuilder

        val notificationBuilder = PushNotificationHelper.createStyledNotification(context, builder, content, discussionTitle, null)
        val resultIntent = Intent(context, MainActivity::class.java)
        resultIntent.action = Intent.ACTION_VIEW
        resultIntent.putExtra(ACTION_DISCUSSION_NOTIF_CLICK, true)
        resultIntent.putExtra(DISCUSSION_NOTIF_TITLE, discussionTitle)
        // if we have link add content data
        val uri = link?.let { Uri.parse(it) }
        resultIntent.data = uri
        // NEW_TASK is needed because the context here need not be an activity. REORDER_TO_FRONT
        // brings an existing MainActivity forward instead of stacking a new one.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        // FLAG_CANCEL_CURRENT replaces an earlier matching pending intent with the same request
        // code, so a tap carries the newest title and link. Newer Android releases require a
        // mutability flag such as FLAG_IMMUTABLE.
        val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, notifID, resultIntent, flags))

        // This intent fires when the user dismisses the notification. It carries only the
        // discussion title and uses the same notifID as its request code.
        val dismissIntent = Intent(context, IntentProxyService::class.java).apply {
            action = IntentProxyService.ACTION_DISCUSSION_NOTIF_DISMISS
            this.data = null
            putExtra(DISCUSSION_NOTIF_TITLE, discussionTitle)
        }
        val pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, notifID, dismissIntent, flags)
        notificationBuilder.setDeleteIntent(pendingIntent)

        val notification = notificationBuilder.build()

        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Posting with notifID replaces any shown notification that has the same id. The analytics
        // event is queued only after posting.
        mNotificationManager.notify(notifID, notification)
        PushAnalyticsWorker.startService(context, AnalyticsEvent.EVENT_NOTIFICATIONS_DISCUSSION_SHOW,  mapOf("title" to discussionTitle))

        return true
    }
}
