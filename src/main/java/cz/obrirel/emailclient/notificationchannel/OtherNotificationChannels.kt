/*
 * Registers the account-independent channels for sync progress, authorization errors and sync
 * errors under one shared group. Each call to createChannels also deletes the channel ids listed
 * as deprecated, so it removes them from installs that still have them.
 */
package cz.obrirel.emailclient.notificationchannel

import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import cz.obrirel.emailclient.R

object OtherNotificationChannels {

    private const val groupId = "group_other"
    private val groupNameRes = R.string.emailclient_channel_group_other_name

    /**
     * Only the channels in this list are registered, so a new channel object must also be added
     * here.
     */
    private val channels = listOf(
            SyncInProgress,
            AuthorizationError,
            SyncError
    )

    private val deprecatedChannels = listOf(
            "1_new_messages"
    )

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannels(context: Context) {
        val groupName = context.getString(groupNameRes)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannelGroup(NotificationChannelGroup(groupId, groupName))
        channels.forEach { manager.createNotificationChannel(it.createChannel(context)) }
        // Runs on every call, after the current channels have been created.
        deprecatedChannels.forEach { manager.deleteNotificationChannel(it) }
    }

    /**
     * IMPORTANCE_LOW makes no sound for the sync-progress notification, while the two error
     * channels use IMPORTANCE_HIGH so that they alert the user.
     */
    object SyncInProgress : NotificationChannel("0_sync_in_progress", R.string.emailclient_channel_name_sync, NotificationManager.IMPORTANCE_LOW, groupId)
    object AuthorizationError : NotificationChannel("2_authorization_error", R.string.emailclient_channel_name_authorization_error, NotificationManager.IMPORTANCE_HIGH, groupId)
    object SyncError : NotificationChannel("3_sync_error", R.string.emailclient_channel_name_sync_error, NotificationManager.IMPORTANCE_HIGH, groupId)
}
