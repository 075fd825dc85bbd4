package cz.obrirel.emailclient.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.intent.IIntentHandler
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.notificationchannel.InboxSpecificNotificationChannels

/**
 * The notification of one new unread message. Its tag names the inbox and the message, so that
 * the notification can be found and cancelled once the message is read.
 */
object UnreadMessageNotification {

    fun createTag(inbox: InboxIds, remoteMessageId: Long) =
        "message_${inbox.accountId}_${inbox.inboxId}_$remoteMessageId"

    fun create(context: Context, inbox: Inbox, message: NMessage, groupKey: String): Notification {
        val sender = message.from.getItems().firstOrNull()?.let { it.name.ifEmpty { it.email } }.orEmpty()
        val subject = message.subject.ifEmpty { context.getString(R.string.emailclient_txt_no_subject) }
        val intent = IIntentHandler.createOpenMessageIntent(context, inbox, message)
        val pendingIntent = PendingIntent.getActivity(
            context,
            message.messageId.remoteId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(context, InboxSpecificNotificationChannels.NewMessages.getChannelId(inbox))
            .setSmallIcon(R.drawable.stat_notification_unread)
            .setContentTitle(sender)
            .setContentText(subject)
            .setSubText(inbox.inboxEmail)
            .setWhen(message.timestamp * 1000)
            .setGroup(groupKey)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
    }
}
