/*
 * Sends audience pushes along both routes and reads back only the notifications on the audience
 * channel. The FCM route calls the app's FCM service directly. The OneSignal route hands
 * OneSignal's broadcast receiver an FCM-style intent and then polls, since OneSignal finishes the
 * work on its own threads before the notification appears.
 */
package cz.obrirel.sbrowser.push.audience

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.onesignal.notifications.receivers.FCMBroadcastReceiver
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper.NotificationChannelType.CHANNEL_AUDIENCE
import cz.obrirel.sbrowser.push.FacadeFcmListenerService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Audience pushes: from FCM with the audience key, and from OneSignal through the app's notification service extension. */
@RunWith(RobolectricTestRunner::class)
class AudienceReceiverTest {

    /** The titles of the notifications shown on the app's audience channel. */
    private fun shownTitles(): List<String?> {
        shadowOf(Looper.getMainLooper()).idle()
        val manager = Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Filtering by channel keeps notifications from other channels out of the count.
        return shadowOf(manager).allNotifications.filter { it.channelId == CHANNEL_AUDIENCE.channelId }
            .map { it.extras.getString(NotificationCompat.EXTRA_TITLE) }
    }

    @Test
    fun anAudiencePushFromFcmIsShownWithItsTitle() {
        val service = Robolectric.buildService(FacadeFcmListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "/topics/audience")
            // The audience link key marks this message as an audience push.
            putString("sbrowser.audienceDynamicLink", "https://www.example.cz/akce")
            putString("title", "Pro vas")
            putString("message", "Nova nabidka")
        }))
        assertEquals(listOf("Pro vas"), shownTitles())
    }

    @Test
    fun aOneSignalPushReachesTheAppsExtension() {
        val context = Application.getAppContext()
        // The intent action is the one FCM broadcasts, which OneSignal's receiver listens for.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(Bundle().apply {
            putString("from", "123456")
            putString("title", "Audience z OneSignalu")
            putString("alert", "Zprava pro vas")
            // OneSignal's custom payload: i holds an ID, and a carries the audience link as
            // additional data.
            putString("custom", JSONObject().put("i", "6b8f0c4e-3a1d-4f2e-9b7a-1c2d3e4f5a6b")
                .put("a", JSONObject().put("sbrowser.audienceDynamicLink", "https://www.example.cz/akce")).toString())
        })
        FCMBroadcastReceiver().onReceive(context, intent)
        var titles = shownTitles()
        // Waits up to 300 × 100 ms, thirty seconds, for the notification to appear.
        for (i in 0 until 300) {
            if (titles.isNotEmpty()) break
            Thread.sleep(100) // OneSignal processes the push on WorkManager and its own threads
            titles = shownTitles()
        }
        assertEquals(listOf("Audience z OneSignalu"), titles)
    }
}
