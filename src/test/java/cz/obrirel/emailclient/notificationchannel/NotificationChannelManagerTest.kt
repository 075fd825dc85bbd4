/*
 * Checks, through the NotificationManager that Robolectric keeps, that the client creates its
 * shared channels and an inbox's own channel and group, and then removes that inbox's channel and
 * group. The inbox id, 42, appears in both the channel id and the group id, and the inbox's
 * address names the group.
 */
package cz.obrirel.emailclient.notificationchannel

import android.app.NotificationManager
import android.content.Context
import cz.obrirel.emailclient.inbox.Inbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The notification channels of the e-mail client: the shared ones and one new-mail channel per inbox. */
@RunWith(RobolectricTestRunner::class)
class NotificationChannelManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun inboxChannelsAreCreatedInTheAccountsGroupAndDeletedWithIt() {
        val inbox = Inbox(42, "user@example.org")

        // The sync-error channel checked below carries no inbox id, unlike the new-mail channel.
        NotificationChannelManager.createChannels(context)
        NotificationChannelManager.createInboxChannels(context, inbox)

        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("3_sync_error").importance)
        val newMail = manager.getNotificationChannel("1_msgs_42")
        assertEquals("group_42", newMail.group)
        assertTrue(newMail.canShowBadge())
        assertEquals("user@example.org", manager.notificationChannelGroups.single { it.id == "group_42" }.name)

        // Deleting removes both the channel and its group, after which getNotificationChannel
        // returns null.
        NotificationChannelManager.deleteInboxChannels(context, inbox)

        assertNull(manager.getNotificationChannel("1_msgs_42"))
        assertTrue(manager.notificationChannelGroups.none { it.id == "group_42" })
    }
}
