/*
 * Relays the two PlayerNotificationManager callbacks, notification posted and notification
 * cancelled, to every PlayerListener registered with the playback. Arguments pass through
 * unchanged, in the holder's iteration order, and neither callback does anything here beyond this
 * forwarding.
 */
package cz.obrirel.exo2.model

import android.app.Notification
import androidx.media3.ui.PlayerNotificationManager

import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.PlayerListener

class DefaultSznExo2NotificationListener(private val playback: SznExo2Playback) :
    PlayerNotificationManager.NotificationListener {

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        val listeners: Iterator<PlayerListener> = playback.listenersHolder.listeners
        while (listeners.hasNext()) {
            listeners.next().onNotificationCancelled(notificationId, dismissedByUser)
        }
    }

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        val listeners: Iterator<PlayerListener> = playback.listenersHolder.listeners
        while (listeners.hasNext()) {
            listeners.next().onNotificationPosted(notificationId, notification, ongoing)
        }
    }
}
