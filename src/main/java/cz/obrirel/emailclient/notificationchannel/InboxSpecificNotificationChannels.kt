/*
 * Creates and removes the notification channel group and new-messages channel for one email
 * account. The group and channel ids are both built from the account id, so deleteChannels can
 * rebuild them from InboxIds alone and remove what createChannels registered. The group's display
 * name is the account email.
 */
package cz.obrirel.emailclient.notificationchannel

import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds

object InboxSpecificNotificationChannels {

    /**
     * For account id 7 the channel id is "1_msgs_7" in group "group_7"; the overrides turn the
     * badge back on, which the base class turns off, and add lights and vibration.
     */
    data class NewMessages(val inbox: Inbox) : NotificationChannel(getChannelId(inbox), R.string.emailclient_channel_name_newmessages, NotificationManager.IMPORTANCE_DEFAULT, getGroupId(inbox)) {

        override fun createChannel(context: Context) = super.createChannel(context).also {
            it.setShowBadge(true)
            it.enableLights(true)
            it.enableVibration(true)
        }

        companion object {
            private const val ID_PREFIX = "1_msgs_"
            fun getChannelId(id: InboxIds) = ID_PREFIX + id.accountId
            /**
             * Matches on the prefix alone, so the check does not depend on which account the id
             * belongs to.
             */
            fun isNewMessagesChannelId(id: String) = id.startsWith(ID_PREFIX)
        }
    }

    private fun getGroupId(ids: InboxIds) = "group_${ids.accountId}"

    private fun getGroupName(inbox: Inbox) = inbox.accountEmail

    fun createChannels(context: Context, inbox: Inbox) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The group is registered before the channel so that the channel's group id refers to a
        // group that exists.
        manager.createNotificationChannelGroup(NotificationChannelGroup(getGroupId(inbox), getGroupName(inbox)))
        manager.createNotificationChannel(NewMessages(inbox).createChannel(context))
    }

    fun deleteChannels(context: Context, ids: InboxIds) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.deleteNotificationChannel(NewMessages.getChannelId(ids))
        manager.deleteNotificationChannelGroup(getGroupId(ids))
    }

}
