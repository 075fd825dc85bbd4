/*
 * Base class for the app's channel definitions. Each subclass fixes the id, name resource,
 * importance and group. createChannel turns these into a platform channel with private lock-screen
 * visibility, no badge and the group set, and subclasses may override it to adjust these settings.
 */
package cz.obrirel.emailclient.notificationchannel

import android.app.Notification
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

sealed class NotificationChannel(val channelId: String, val channelNameRes: Int, private val importance: Int, private val groupId: String) {

    @RequiresApi(Build.VERSION_CODES.O)
    open fun createChannel(context: Context) = android.app.NotificationChannel(channelId, context.getString(channelNameRes), importance).also {
        it.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        it.setShowBadge(false)
        it.group = groupId
    }

}
