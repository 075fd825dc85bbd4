/*
 * Adapts the shared push-notification base class to audience pushes. It supplies the audience
 * builder from the notification manager singleton and a pending intent made for audience taps.
 * Callers then use the inherited prepareNotification.
 */
package cz.obrirel.sbrowser.push.audience

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle

import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.intent.PendingIntentFactory
import cz.obrirel.sbrowser.push.PushNotificationHelper

import androidx.core.app.NotificationCompat.Builder as NotificationBuilder

class AudienceNotificationHelper: PushNotificationHelper() {
    
    override fun getNotificationBuilder(): NotificationBuilder {
        return NotificationManagerHelper.getInstance().getAudienceNotificationBuilder()
    }
    
    /**
     * The tag is passed through, so the tap intent stays tied to the notification it was built
     * for.
     */
    override fun pendingIntent(context: Context, data: Bundle, notifTag: String?): PendingIntent {
        return PendingIntentFactory.createPendingIntentForAudience(context, data, notifTag)
    }
}
