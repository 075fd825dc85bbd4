package cz.obrirel.emailclient.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.intent.IIntentHandler
import cz.obrirel.emailclient.notificationchannel.InboxSpecificNotificationChannels

/**
 * The summary of the new-message notifications of one folder of an inbox; its messages' own
 * notifications are grouped under [createGroupKey].
 */
object UnreadMessageGroupNotification {

    fun createTag(inbox: InboxIds, remoteLabelId: Int) =
        "folder_${inbox.accountId}_${inbox.inboxId}_$remoteLabelId"

    fun createGroupKey(inbox: InboxIds, remoteLabelId: Int) = createTag(inbox, remoteLabelId)

    fun create(context: Context, inbox: Inbox, remoteLabelId: Int, folderName: String, count: Int): Notification {
        val intent = IIntentHandler.createOpenFolderIntent(context, inbox, remoteLabelId)
        val pendingIntent = PendingIntent.getActivity(
            context,
            remoteLabelId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(context, InboxSpecificNotificationChannels.NewMessages.getChannelId(inbox))
            .setSmallIcon(R.drawable.stat_notification_unread)
            .setContentTitle(folderName)
            .setContentText(context.getString(R.string.emailclient_notification_new_messages, count))
            .setSubText(inbox.inboxEmail)
            .setGroup(createGroupKey(inbox, remoteLabelId))
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
    }
}
