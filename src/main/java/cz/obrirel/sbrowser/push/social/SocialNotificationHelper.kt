/*
 * Plugs social notifications into the shared PushNotificationHelper flow by overriding its two
 * hooks. The builder comes from NotificationManagerHelper's social builder, and the tap intent
 * comes from PendingIntentFactory's social factory, which gets the message data and tag.
 */
package cz.obrirel.sbrowser.push.social

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.intent.PendingIntentFactory
import cz.obrirel.sbrowser.push.PushNotificationHelper
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder

/**
 * Specific notification manager for social notifications
 */
class SocialNotificationHelper : PushNotificationHelper() {

    override fun getNotificationBuilder(): NotificationBuilder {
        return NotificationManagerHelper.getInstance().socialNotificationBuilder
    }

    override fun pendingIntent(context: Context, data: Bundle, notifTag: String?): PendingIntent? {
        return PendingIntentFactory.createPendingIntentForSocial(context, data, notifTag)
    }
}
