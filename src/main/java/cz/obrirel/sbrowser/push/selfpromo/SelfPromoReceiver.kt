/*
 * Handles FCM RemoteMessages sent to the self-promo topic. It turns each one into a notification
 * and logs a show event. Body, title, image URL and tag are each read from the data payload first
 * and fall back to the notification payload. Empty strings count as absent, so the fallback also
 * applies to them. One helper is created in init and reused for every message.
 */
package cz.obrirel.sbrowser.push.selfpromo

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.push.IFcmReceiver
import cz.obrirel.sbrowser.push.PushAnalyticsWorker
import cz.obrirel.sbrowser.push.PushUtils

class SelfPromoReceiver : IFcmReceiver {

    private val selfPromoNotificationHelper: SelfPromoNotificationHelper
    override fun getCertificate(): String {
        return "sbrowser.default"
    }

    override fun getServiceName(): String {
        return "sbrowser"
    }

    override fun getRegisterId(): String {
        return "self-promo"
    }

    /**
     * Maps both null and "" to null, which lets the caller fall back. For example, data title ""
     * and notification title "Sale" give "Sale".
     */
    private fun getRealValue(str: String?): String? {
        return if (str == null || str.isEmpty()) null else str
    }

    override fun processMessage(message: RemoteMessage, context: Context): Boolean {
        val from = message.from
        if (from != null) {
            // This is a prefix match, so any sender whose name starts with this string is also
            // claimed.
            if (from.startsWith("/topics/sbrowser.selfPromo")) {

                var messageBody: String? = getRealValue(message.data["message"])
                if (messageBody == null) messageBody = getRealValue(message.notification?.body)

                var title: String? = getRealValue(message.data["title"])
                if (title == null) title = getRealValue(message.notification?.title)

                var imageUrl: String? = getRealValue(message.data["image_url"])
                if (imageUrl == null) imageUrl = getRealValue(message.notification?.imageUrl?.toString())

                var tag: String? = getRealValue(message.data["message_tag"])
                if (tag == null) tag = getRealValue(message.notification?.tag)

                val bundle = PushUtils.getBundle(message.data)
                // The title may be null here. It is stored so the pending intent can read it back
                // from the bundle.
                bundle.putString(SELF_PROMO_NOTIF_TITLE, title)

                // Without a body, no notification is shown and no analytics event is sent. The
                // method still returns true, so the message counts as handled.
                if (messageBody != null) {
                    selfPromoNotificationHelper.prepareNotification(
                        context,
                        messageBody,
                        title,
                        imageUrl,
                        tag,
                        bundle
                    )
                    PushAnalyticsWorker.startService(
                        context,
                        AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_SHOW,
                        mapOf(
                            Pair("title", title)
                        )
                    )
                }

                return true
            }
        }
        // A null sender or any other prefix reports the message as not handled.
        return false
    }

    companion object {
        const val SELF_PROMO_NOTIF_TITLE = "SELF_PROMO_NOTIF_TITLE"
    }

    init {
        selfPromoNotificationHelper = SelfPromoNotificationHelper()
    }
}
