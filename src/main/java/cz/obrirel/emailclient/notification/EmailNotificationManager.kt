/*
 * Removes email notifications from the status bar by matching tags built from an inbox and a
 * message or folder. Both methods read the active notifications through NotificationManagerCompat
 * and search them for the computed tag. Nothing happens if no notification carries it.
 */
package cz.obrirel.emailclient.notification

import android.content.Context
import android.service.notification.StatusBarNotification
import cz.obrirel.emailclient.app.UnreadMessageGroupNotification
import cz.obrirel.emailclient.app.UnreadMessageNotification
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import androidx.core.app.NotificationManagerCompat

class EmailNotificationManager(private val context: Context) {

    fun cancelMessageNotification(inbox: Inbox, message: NMessage) {
        val notificationManager = NotificationManagerCompat.from(context)
        val activeNotifications: List<StatusBarNotification> =
            notificationManager.activeNotifications
        val tag = UnreadMessageNotification.createTag(inbox, message.messageId.remoteId)
        val messageNotification = activeNotifications.firstOrNull { it.tag == tag }
        if (messageNotification != null) {
            // Counts the active notifications sharing this one's group, its own included. With
            // three, only this notification is cancelled below; with two or one, all of them are
            // cancelled.
            val groupSize = activeNotifications.count { it.notification.group == messageNotification.notification.group }
            // A larger group keeps its other notifications; a small one is cleared as a whole.
            if (groupSize > 2) {
                notificationManager.cancel(messageNotification.tag, messageNotification.id)
                return
            }
            // A null group equals another null group here, so ungrouped notifications are counted
            // and cancelled together as one set.
            val fullActiveNotifications = activeNotifications.filter { it.notification.group == messageNotification.notification.group }
            fullActiveNotifications.forEach { statusBarNotification ->
                notificationManager.cancel(
                    statusBarNotification.tag,
                    statusBarNotification.id
                )
            }
        }
    }

    fun cancelFolderNotifications(inbox: InboxIds, remoteLabelId: Int) {
        val notificationManager = NotificationManagerCompat.from(context)
        val activeNotifications: List<StatusBarNotification> =
            notificationManager.activeNotifications
        // Only the first notification with the folder tag is cancelled; its id comes from the
        // matched entry rather than being recomputed.
        val tag = UnreadMessageGroupNotification.createTag(inbox, remoteLabelId)
        val folderNotificationsToCancel = activeNotifications
            .firstOrNull { it.tag == tag }

        if (folderNotificationsToCancel != null) {
            notificationManager.cancel(folderNotificationsToCancel.tag, folderNotificationsToCancel.id)
        }
    }
}
