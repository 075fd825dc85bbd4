/*
 * Feeds hand-built FCM messages straight into the app's FCM service and reads the posted
 * notifications from the shadow NotificationManager. Each test covers one kind of message, told
 * apart by its sender. Breaking news respects the user's breaking-news switch, self-promo shows
 * its title, and a discussion reply is shown only when its receiver ID matches the signed-in user.
 */
package cz.obrirel.sbrowser.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager
import cz.obrirel.sbrowser.SignInPanel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message reaches the app's FCM service, which hands it to its receivers: breaking news is shown as a notification. */
@RunWith(RobolectricTestRunner::class)
class FacadeFcmListenerServiceTest {

    /**
     * Builds a breaking-news message. The URL ends with the title's length, so Velka zprava, 12
     * characters, links to clanek-12.
     */
    private fun breakingNews(title: String) = RemoteMessage(Bundle().apply {
        putString("from", "/topics/breaking-news")
        putString("szn_rid", "breaking-news")
        putString("szn_title", title)
        putString("szn_message", "Text zpravy")
        putString("szn_url", "https://news.example/clanek-" + title.length)
    })

    private fun shownTitles(): List<String?> {
        // Idles the main looper first, in case the service posts its notification from there.
        shadowOf(Looper.getMainLooper()).idle()
        val manager = Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns the titles of every notification shown so far, so later checks include earlier
        // ones.
        return shadowOf(manager).allNotifications.map { it.extras.getString(NotificationCompat.EXTRA_TITLE) }
    }

    @Test
    fun breakingNewsIsShownUnlessTheUserTurnedItOff() {
        val service = Robolectric.buildService(FacadeFcmListenerService::class.java).create().get()
        service.onMessageReceived(breakingNews("Velka zprava"))
        assertEquals(listOf("Velka zprava"), shownTitles())

        val preferences = NotificationPreferenceManager(Application.getAppContext())
        // Only the breakingNews flag is turned off, and the copy keeps the rest of the stored
        // state.
        preferences.saveLocalNotificationState(preferences.getLocalNotificationState().copy(breakingNews = false))
        service.onMessageReceived(breakingNews("Dalsi zprava, nechtena"))
        // The second message was dropped, so the list still holds only the first title.
        assertEquals(listOf("Velka zprava"), shownTitles())
    }

    @Test
    fun selfPromoFromItsTopicIsShownWithItsTitle() {
        val service = Robolectric.buildService(FacadeFcmListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "/topics/sbrowser.selfPromo.cz")
            putString("title", "Novinka v prohlizeci")
            putString("message", "Vyzkousejte novou funkci")
        }))
        assertEquals(listOf("Novinka v prohlizeci"), shownTitles())
    }

    @Test
    fun aDiscussionReplyIsShownOnlyToItsSignedInReceiver() {
        val user = SignInPanel.signInDirectly()
        fun reply(receiver: Int, title: String) = RemoteMessage(Bundle().apply {
            putString("from", "diskuze")
            putString("szn_receiver_rus_id", receiver.toString())
            putString("szn_sender_content", "Odpoved na vas prispevek")
            putString("szn_discussion_title", title)
            putString("szn_link", "https://discussion.example/reakce/" + title.length)
        })
        val service = Robolectric.buildService(FacadeFcmListenerService::class.java).create().get()
        // The receiver ID is one above the signed-in user's, so this reply must not appear.
        service.onMessageReceived(reply(user.userId + 1, "Cizi diskuze"))
        service.onMessageReceived(reply(user.userId, "Moje diskuze"))
        assertEquals(listOf("Moje diskuze"), shownTitles())
        // Signs out so the signed-in user does not carry over into other tests.
        SignInPanel.signOut()
    }
}
