package cz.obrirel.emailclient.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import cz.obrirel.auth.SignInFlow
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.EmailHost
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** New mail: a push for the signed-in user syncs their inbox, and the new message is notified. */
@RunWith(RobolectricTestRunner::class)
class NewMailPushTest {
    @Test
    fun aPushEndsInANotificationOfTheNewMessage() {
        val app = RuntimeEnvironment.getApplication()
        // The inbox already holds a message.
        val inbox = EmailHost.signIn(app, "Welcome")
        val repository = EmailClientApplication.emailRepository
        fun arrives(subject: String) = runBlocking {
            val draft = repository.createDraft(inbox, NContact.contactFromString("eva@mail.example"), "")
            draft.setSubject(subject)
            draft.setTo(NContactVector.from(listOf(NContact.contactFromString(inbox.inboxEmail))))
            repository.sendMessage(inbox, draft)
        }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The host's unread badge follows the inbox (so the mail core's events are listened to before a sync starts).
        val unread = EmailClientApplication.appScope.obtain(IRepositoryNotifier::class.java, "").createInboxUnreadCountLiveData(inbox)
        unread.observeForever { }
        SignInFlow.idleUntil { unread.value != null }
        fun push() {
            EmailClientApplication.pushNotificationHandler.onMessageReceived(
                RemoteMessage.Builder("push@mail.example").addData("szn_uid", "42").build()
            )
            EmailHost.runSyncs(app, inbox)
        }

        // The first sync brings what the inbox already holds: nothing of it is new.
        push()

        // A message arrives, and the mail server pushes.
        arrives("Tickets for Saturday")
        push()

        fun posted(subject: String): List<Notification> = notifications.allNotifications
            .filter { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == subject }
        SignInFlow.idleUntil { posted("Tickets for Saturday").isNotEmpty() }
        assertEquals("eva@mail.example", posted("Tickets for Saturday").single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(posted("Welcome").isEmpty())
    }
}
