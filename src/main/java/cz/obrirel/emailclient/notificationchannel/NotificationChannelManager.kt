/*
 * Single entry point for notification channel setup. createChannels registers the channels that do
 * not depend on an account. The inbox methods add or remove one account's group and channel, and
 * both require API level O.
 */
package cz.obrirel.emailclient.notificationchannel

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds

object NotificationChannelManager {

    fun createChannels(context: Context) {
        OtherNotificationChannels.createChannels(context)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createInboxChannels(context: Context, inbox: Inbox) {
        InboxSpecificNotificationChannels.createChannels(context, inbox)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun deleteInboxChannels(context: Context, inboxIds: InboxIds) {
        InboxSpecificNotificationChannels.deleteChannels(context, inboxIds)
    }

}
