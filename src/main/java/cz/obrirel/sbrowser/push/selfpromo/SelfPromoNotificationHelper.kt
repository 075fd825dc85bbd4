/*
 * Adapts PushNotificationHelper to self-promo pushes by overriding two hooks. The builder comes
 * from the NotificationManagerHelper singleton, and the tap intent comes from
 * PendingIntentFactory's self-promo method.
 */
package cz.obrirel.sbrowser.push.selfpromo

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.intent.PendingIntentFactory
import cz.obrirel.sbrowser.push.PushNotificationHelper
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder

class SelfPromoNotificationHelper : PushNotificationHelper() {

    override fun getNotificationBuilder(): NotificationBuilder {
        return NotificationManagerHelper.getInstance().selfPromoNotificationBuilder
    }

    /**
     * notifTag may be null and is passed to the factory as it is.
     */
    override fun pendingIntent(context: Context, data: Bundle, notifTag: String?): PendingIntent? {
        return PendingIntentFactory.createPendingIntentForSelfPromo(context, data, notifTag)
    }
}
