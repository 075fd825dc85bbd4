/*
 * Supplies fixed resource ids for the playback notification: getNotificationId and getChannelResId
 * return the same string resource id, and the small icon is a drawable from the
 * cz.obrirel.sbrowser resources.
 */
package cz.obrirel.exo2.model

import cz.obrirel.exo2.R
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.NotificationConstruction

class DefaultSznExo2NotificationConstruction(
    val sznExo2Playback: SznExo2Playback
) : NotificationConstruction {
    override fun getNotificationId(): Int {
        return R.string.exo2_playback_notification_channel
    }

    override fun getChannelResId(): Int {
        return R.string.exo2_playback_notification_channel
    }

    override fun getSmallIconResId(): Int {
        return cz.obrirel.sbrowser.R.drawable.media3_notification_small_icon
    }
}
