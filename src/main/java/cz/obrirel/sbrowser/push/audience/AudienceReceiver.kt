/*
 * Turns an audience push into a shown notification and an analytics event. The push may come from
 * FCM or from a data map built elsewhere. processMessage accepts an FCM message only when its data
 * holds the audience dynamic-link key, and hands a copy of that data to processData. processData
 * resolves the body, title, image and tag, preferring data-map values over the FCM notification
 * payload.
 */
package cz.obrirel.sbrowser.push.audience

import android.content.Context

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.push.IFcmReceiver
import cz.obrirel.sbrowser.push.PushAnalyticsWorker
import cz.obrirel.sbrowser.push.PushUtils

import com.google.firebase.messaging.RemoteMessage

/**
 * Receiver to handle audience push
 */
class AudienceReceiver : IFcmReceiver {

    val audienceNotificationHelper = AudienceNotificationHelper()

    /**
     * Treats an empty string like null, so an empty data value falls through to the payload value
     * in the elvis chains below.
     */
    private fun getRealValue(value: String?): String? {
        if (value.isNullOrEmpty()) return null
        return value
    }

    /**
     * Process message
     */
    fun processData(context: Context, data: Map<String, String>, message: RemoteMessage? = null) {
        val msg = getRealValue(data["message"]) ?: getRealValue(message?.notification?.body)
        val title = getRealValue(data["title"]) ?: getRealValue(message?.notification?.title)
        val imageUrl = getRealValue(data["image_url"]) ?: getRealValue(message?.notification?.imageUrl?.toString())
        // With no tag anywhere, the map's hash code becomes the tag, so two equal data maps get
        // the same tag.
        val tag = getRealValue(data["message_tag"]) ?: getRealValue(message?.notification?.tag) ?: data.hashCode().toString()

        // Without a body nothing is shown, but the show event below is still sent.
        if (msg != null) {
            val bundle = PushUtils.getBundle(data)
            // The title may be null here when neither source had one.
            bundle.putString("SELF_PROMO_NOTIF_TITLE", title)
            audienceNotificationHelper.prepareNotification(context, msg, title, imageUrl, tag, bundle)
        }

        PushAnalyticsWorker.startService(context, AnalyticsEvent.EVENT_NOTIFICATIONS_AUDIENCE_SHOW, data)
    }

    override fun processMessage(message: RemoteMessage, context: Context): Boolean {
        if (message.data.containsKey("sbrowser.audienceDynamicLink")) {
            val data = HashMap<String, String>(message.data)
            processData(context, data, message)
            return true
        }
        // Messages without the dynamic-link key are neither shown nor tracked here.
        return false
    }

    override fun getServiceName(): String {
        return "sbrowser"
    }

    override fun getRegisterId(): String {
        return "audience"
    }

    override fun getCertificate(): String {
        return "sbrowser.audience"
    }
}
