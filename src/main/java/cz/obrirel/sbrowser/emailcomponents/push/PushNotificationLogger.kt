/*
 * Turns a RemoteMessage into a semicolon-separated summary and stores it as the last received
 * push. convert2String reads the message's extras through its intent form, normalizes priority,
 * sent time and TTL, and appends every data entry. When the message carries a notification
 * payload, its fields follow on a second line. Missing string values appear as the text null, and
 * unreadable numbers become 0.
 */
package cz.obrirel.sbrowser.emailcomponents.push

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.messaging.RemoteMessage

import cz.obrirel.sbrowser.persistance.PersistentConfig

object PushNotificationLogger {
    @JvmStatic
    fun RemoteMessage.convert2String(): String {
        // The message bundle itself is not public, its intent form carries the same extras
        val extras = toIntent().extras ?: Bundle()
        val sb = StringBuilder()

        sb.append("from:")
        sb.append(extras.getString("from"))
        sb.append(";to:")
        sb.append(extras.getString("google.to"))
        sb.append(";messageId:")
        sb.append(
                extras.getString("google.message_id")
                        ?: extras.getString("message_id"))

        sb.append(";messageType:")
        sb.append(extras.getString("message_type"))
        sb.append(";senderId:")
        sb.append(extras.getString("google.c.sender.id"))

        // The delivered priority wins. If it is absent but google.priority_reduced is "1", the
        // message counts as normal; otherwise the sent google.priority is used. High then maps to
        // 1, normal to 2, and anything else, including null, to 0, so a null delivered priority
        // with reduced "1" prints 2.
        sb.append(";priority:")
        var androidPriority =
                extras.getString("google.delivered_priority")
        if (androidPriority == null
                && "1"
                == extras.getString("google.priority_reduced")
        ) {
            androidPriority = "normal"
        }
        if (androidPriority == null) {
            androidPriority = extras.getString("google.priority")
        }
        sb.append(
                when (androidPriority) {
                    "high" -> 1
                    "normal" -> 2
                    else -> 0
                })
        // The original priority falls back to google.priority and uses the same 1/2/0 mapping.
        sb.append(";originalPriority:")
        var originalPriority = extras.getString("google.original_priority")
        if (originalPriority == null) {
            originalPriority = extras.getString("google.priority")
        }
        sb.append(
                when (originalPriority) {
                    "high" -> 1
                    "normal" -> 2
                    else -> 0
                })

        // The sent time may arrive as a Long or as a numeric String; any other type, or a String
        // that does not parse, is written as 0.
        val sentTimeObj = extras["google.sent_time"]
        val sentTime: Long =
            when (sentTimeObj) {
                is Long -> {
                    sentTimeObj
                }
                is String -> {
                    try {
                        sentTimeObj.toLong()
                    } catch (e: NumberFormatException) {
                        Log.w("FirebaseMessaging", "Invalid sent time: $sentTimeObj")
                        0
                    }
                }
                else -> {
                    0
                }
            }

        sb.append(";sentTime:")
        sb.append(sentTime)

        // TTL is read as an Int or a String and stays 0 when absent or unparsable; "abc", for
        // example, logs a warning and prints ttl:0.
        val ttlObj = extras["google.ttl"]
        var ttl = 0
        if (ttlObj is Int) {
            ttl = ttlObj
        } else if (ttlObj is String) {
            try {
                ttl = ttlObj.toInt()
            } catch (e: NumberFormatException) {
                Log.w("FirebaseMessaging", "Invalid TTL: $ttlObj")
            }
        }
        sb.append(";ttl:")
        sb.append(ttl)
        sb.append(";collapseKey:")
        sb.append(extras.getString("collapse_key"))
        // Each data pair is written as key:value; so the list ends with a semicolon before the
        // closing bracket.
        sb.append(";data: [")
        for ((key, value) in this.data) {
            sb.append("${key}:${value};")
        }
        sb.append("]")
        // Notification fields go on a second line; arrays are printed with contentToString, and
        // null arrays as null.
        val notification = this.notification
        if (notification != null) {
            sb.append("\n")
            sb.append("Notification: [title:")
            sb.append(notification.title)
            sb.append(";titleLocKey:")
            sb.append(notification.titleLocalizationKey)
            sb.append(";titleLocArgs:")
            sb.append(notification.titleLocalizationArgs?.contentToString())
            sb.append(";body:")
            sb.append(notification.body)
            sb.append(";bodyLocKey:")
            sb.append(notification.bodyLocalizationKey)
            sb.append(";bodyLocArgs:")
            sb.append(notification.bodyLocalizationArgs?.contentToString())
            sb.append(";icon:")
            sb.append(notification.icon)
            sb.append(";imageUrl:")
            sb.append(notification.imageUrl)
            sb.append(";sound:")
            sb.append(notification.sound)
            sb.append(";tag:")
            sb.append(notification.tag)
            sb.append(";color:")
            sb.append(notification.color)
            sb.append(";clickAction:")
            sb.append(notification.clickAction)
            sb.append(";channelId:")
            sb.append(notification.channelId)
            sb.append(";link:")
            sb.append(notification.link)
            sb.append(";ticker:")
            sb.append(notification.ticker)
            sb.append(";notificationPriority:")
            sb.append(notification.notificationPriority)
            sb.append(";visibility:")
            sb.append(notification.visibility)
            sb.append(";lightSettings:")
            sb.append(notification.lightSettings?.contentToString())
            sb.append(";eventTime:")
            sb.append(notification.eventTime)
            sb.append(";sticky:")
            sb.append(notification.sticky)
            sb.append(";localOnly:")
            sb.append(notification.localOnly)
            sb.append(";defaultSound:")
            sb.append(notification.defaultSound)
            sb.append(";defaultVibrateSettings:")
            sb.append(notification.defaultVibrateSettings)
            sb.append(";vibrateTimings:")
            sb.append(notification.vibrateTimings?.contentToString())
            sb.append(";]")
        }
        return sb.toString()
    }

    /**
     * Hands the summary to PersistentConfig as the last received push.
     */
    fun saveLastPushToConfig(remoteMessage: RemoteMessage, context: Context) {
        PersistentConfig.getInstance(context).setLastReceivedPush(remoteMessage.convert2String())
    }
}
