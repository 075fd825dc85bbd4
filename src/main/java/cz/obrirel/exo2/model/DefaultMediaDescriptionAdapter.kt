/*
 * Feeds the media notification its title, text, content intent and large icon from the
 * notificationMedia of the playback's current media, ignoring the Player argument. When there is
 * no current media or no notificationMedia, the nullable methods return null.
 */
package cz.obrirel.exo2.model

import android.app.PendingIntent
import android.graphics.Bitmap
import cz.obrirel.exo2.SznExo2Playback
import androidx.media3.common.Player
import androidx.media3.ui.PlayerNotificationManager

class DefaultMediaDescriptionAdapter(
    val playback: SznExo2Playback
) : PlayerNotificationManager.MediaDescriptionAdapter {
    override fun createCurrentContentIntent(player: Player): PendingIntent? = playback.getCurrentMedia()?.notificationMedia?.let {
            it.createCurrentContentIntent()
        }

    override fun getCurrentContentText(player: Player): CharSequence? = playback.getCurrentMedia()?.notificationMedia?.let {
            it.currentContentText
        }

    /**
     * The title must be non-null, so a missing media, notificationMedia or title all give an empty
     * string.
     */
    override fun getCurrentContentTitle(player: Player): CharSequence = playback.getCurrentMedia()?.notificationMedia?.let {
            it.currentContentTitle ?: ""
        } ?: ""

    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = playback.getCurrentMedia()?.notificationMedia?.let {
            val listener = playback.defaultSznExo2ImageListener
            val uri = it.currentLargeIconUri

            // The icon is requested only when the URI differs from the one stored on the shared
            // listener, so repeated calls with the same URI make no new request. Each call returns
            // the listener's bitmap as it stands at that moment.
            if (uri != listener.bitmapUri) {
                listener.bitmapUri = uri
                it.getCurrentLargeIcon(listener)
            }

            listener.bitmap
        }

    /**
     * No subtext is ever shown.
     */
    override fun getCurrentSubText(player: Player): CharSequence? = null
}
