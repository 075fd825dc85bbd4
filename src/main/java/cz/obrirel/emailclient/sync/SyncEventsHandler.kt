/*
 * Turns the mail core's sync events into notifications, or removes them. Each notification is
 * posted through notify(), which drops sound and vibration according to the app preferences. All
 * notifications share the id 1, so only their tags tell them apart. Tags built from the account
 * and inbox ids let a later event for the same inbox replace or cancel the earlier one.
 * Unread-message events post one notification per message plus a group summary. Read and changed
 * events cancel per-message notifications through EmailNotificationManager, and errors go to the
 * sync-error channel.
 */
package cz.obrirel.emailclient.sync

import android.app.Notification
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.UnreadMessageGroupNotification
import cz.obrirel.emailclient.app.UnreadMessageNotification
import cz.obrirel.emailclient.core.jni.events.NAttachmentNotification
import cz.obrirel.emailclient.core.jni.events.NBoxSizeExceededNotification
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.core.jni.events.NUnreadMessageNotification
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.kexts.toInbox
import cz.obrirel.emailclient.notification.EmailNotificationManager
import cz.obrirel.emailclient.notificationchannel.NotificationChannelManager
import cz.obrirel.emailclient.notificationchannel.OtherNotificationChannels
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.preferences.IAppPreferences
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.utils.label.LabelUtils

/**
 * Turns the mail core's events during a sync into notifications: new unread messages (one per
 * message, under a summary of their folder), messages read elsewhere (their notifications go
 * away), and send, attachment upload and mailbox size errors.
 */
class SyncEventsHandler(
    private val context: Context,
    private val appPreferences: IAppPreferences,
    private val syncController: ISyncController,
    private val accountNotificationPreferences: IAccountNotificationPreferences,
    private val emailNotificationManager: EmailNotificationManager,
    private val emailRepository: IEmailRepository,
) {
    /**
     * This is a getter, so a compat manager is fetched from the context on each use rather than
     * stored.
     */
    private val notificationManager get() = NotificationManagerCompat.from(context)

    fun handle(event: NUnreadMessageNotification) {
        val inbox = event.inbox.toInbox()
        val label = event.label
        // The first sync of an inbox brings its whole history: nothing of it is new.
        if (syncController.getSyncState(inbox).hasBeenSynchronized.value != true) return
        // The inbox-wide setting and the setting for this label must both allow notifications.
        if (!accountNotificationPreferences.areNotificationsAllowed(inbox)) return
        if (!accountNotificationPreferences.areNotificationsAllowed(inbox, label)) return
        // Only unread messages count. An event whose messages are all read posts nothing.
        val messages = event.messages.getItems().filter { it.isUnread }
        if (messages.isEmpty()) return

        // Channels exist only from API 26, so older versions skip creating them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelManager.createInboxChannels(context, inbox)
        }
        // Every message notification and the summary carry the same group key, so they are bundled
        // under the folder.
        val groupKey = UnreadMessageGroupNotification.createGroupKey(inbox, label.remoteId)
        messages.forEach { message ->
            notify(
                UnreadMessageNotification.createTag(inbox, message.messageId.remoteId),
                UnreadMessageNotification.create(context, inbox, message, groupKey)
            )
        }
        val folderName = LabelUtils.getLabelName(context, label.name)
        // The summary count is the larger of the label's unread count and the messages posted now.
        // For example, if the label reports 2 but 3 arrived, the summary shows 3.
        notify(
            UnreadMessageGroupNotification.createTag(inbox, label.remoteId),
            UnreadMessageGroupNotification.create(
                context, inbox, label.remoteId, folderName, maxOf(label.unreadMessageCount, messages.size)
            )
        )
    }

    fun handleReadMessages(event: NMessageNotification) {
        val inbox = event.inbox.toInbox()
        // Every message in this event is cancelled, whatever its flags.
        event.messages.getItems().forEach { emailNotificationManager.cancelMessageNotification(inbox, it) }
    }

    fun handleChangedMessages(event: NMessageNotification) {
        val inbox = event.inbox.toInbox()
        // Only messages that are now read lose their notification; messages still unread keep
        // theirs.
        event.messages.getItems()
            .filter { it.isRead }
            .forEach { emailNotificationManager.cancelMessageNotification(inbox, it) }
    }

    fun handleMessageSendError(event: NMessageNotification) {
        val inbox = event.inbox.toInbox()
        // The tag depends only on the inbox, so a repeated send error replaces the earlier
        // notification instead of adding another.
        notifyError("send_error_${inbox.accountId}_${inbox.inboxId}", context.getString(R.string.emailclient_notification_message_send_error), inbox.inboxEmail)
    }

    fun handle(event: NAttachmentNotification) {
        val inbox = event.inbox.toInbox()
        notifyError("attachment_error_${inbox.accountId}_${inbox.inboxId}", context.getString(R.string.emailclient_notification_attachment_error), inbox.inboxEmail)
    }

    fun handle(event: NBoxSizeExceededNotification) {
        val inbox = event.inbox.toInbox()
        val tag = "box_size_${inbox.accountId}_${inbox.inboxId}"
        // Both branches use the same tag, so an event reporting the box is no longer over its
        // limit removes the earlier warning.
        if (event.isBoxSizeExceeded) {
            notifyError(tag, context.getString(R.string.emailclient_notification_email_box_size_exceeded), inbox.inboxEmail)
        } else {
            // The cancel uses the same tag and id that notify() posted with.
            notificationManager.cancel(tag, NOTIFICATION_ID)
        }
    }

    private fun notifyError(tag: String, text: String, inboxEmail: String) {
        // An error notification shows the error text as its title and the inbox address as its
        // text, and it closes when tapped.
        notify(
            tag,
            NotificationCompat.Builder(context, OtherNotificationChannels.SyncError.channelId)
                .setSmallIcon(R.drawable.stat_notification_unread)
                .setContentTitle(text)
                .setContentText(inboxEmail)
                .setAutoCancel(true)
                .build()
        )
    }

    private fun notify(tag: String, notification: Notification) {
        // The preferences are applied to the built Notification itself, so they also cover the
        // message and summary notifications made elsewhere.
        if (!appPreferences.isNotificationSoundEnabled) notification.sound = null
        if (!appPreferences.isNotificationVibrationEnabled) notification.vibrate = null
        // A SecurityException from posting is only logged, so the event handling does not fail.
        try {
            notificationManager.notify(tag, NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // notifications not permitted
            ErrorLogger.logException(e)
        }
    }

    companion object {
        /**
         * The single id shared by every notification here; tags alone keep them apart.
         */
        private const val NOTIFICATION_ID = 1
    }
}
