/*
 * Bridges OneSignal notifications into the audience path that FCM pushes use. It stops OneSignal's
 * own display and flattens the raw JSON payload into a string map. It copies title, bicon and
 * alert under the keys processData reads, adds the dynamic link from the additional data, and
 * hands the map to a new receiver.
 */
package cz.obrirel.sbrowser.push.audience

import org.json.JSONObject

import com.onesignal.notifications.INotificationReceivedEvent

/**
 * One signal audience
 */
object OneSignalReceiverWrapper {

    fun onNotificationReceived(iNotificationReceivedEvent: INotificationReceivedEvent) {
        iNotificationReceivedEvent.preventDefault()
        val notification = iNotificationReceivedEvent.notification
        try {
            val json = JSONObject(notification.rawPayload)
            val data: MutableMap<String, String> = mutableMapOf()

            for (key in json.keys()) {
                data[key] = json.optString(key)
            }

            // Copy some keys to match with fcm samples
            data["title"] = json.optString("title")
            data["image_url"] = json.optString("bicon")
            data["message"] = json.optString("alert")

            notification.additionalData?.let { additionalData ->
                additionalData.optString("sbrowser.audienceDynamicLink")?.let {
                    data["sbrowser.audienceDynamicLink"] = it
                }
            }

            AudienceReceiver().processData(iNotificationReceivedEvent.context, data)

        } catch (e: Exception) {
            // Because preventDefault already ran, a failure here leaves the notification neither
            // shown nor tracked.
            e.printStackTrace()
        }
    }

}
