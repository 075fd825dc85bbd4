/*
 * Checks that a new-mail push raises a status-bar notification only when its mailbox id matches
 * the id stored in PersistentConfig. Each push intent is run through a freshly built listener
 * service, the main looper is drained, and the notification manager's shadow is read to compare
 * each notification's title and text.
 */
package cz.obrirel.sbrowser.synchro.email.gcm

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.SignInPanel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The legacy e-mail push: a GCM new-mail message for the signed-in user's mailbox is shown in the status bar. */
@RunWith(RobolectricTestRunner::class)
class EmailGcmListenerServiceTest {

    /**
     * Builds the extras a push delivery would carry; the message id comes from the subject's
     * length, so "Cizi schranka" gets "m13" and "Podklady" gets "m8", and the two pushes never
     * share an id.
     */
    private fun newMail(mailboxId: Int, subject: String) = Intent("com.google.android.c2dm.intent.RECEIVE")
        .putExtra("from", "100000000000")
        .putExtra("szn_uid", mailboxId.toString())
        .putExtra("szn_mid", "m" + subject.length)
        .putExtra("szn_from", "<jana@example.cz>")
        .putExtra("szn_subject", subject)
        .putExtra("szn_msg", "Ahoj, posilam podklady.")

    @Test
    fun aNewMailForTheUsersMailboxIsShown() {
        val app = Application.getAppContext()
        SignInPanel.signInDirectly()
        // the mailbox id that the push server's registration (EmailPushRegistrar) stores
        PersistentConfig.getInstance(app).setEmailUserId(1234)

        // The foreign mailbox 999 is sent first, so an empty result cannot pass by showing only
        // the first message.
        for (message in listOf(newMail(999, "Cizi schranka"), newMail(1234, "Podklady"))) {
            Robolectric.buildService(EmailGcmListenerService::class.java, message).create().startCommand(0, 1)
        }

        // Drains the main looper so any notification work the services posted there has run before
        // reading.
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.map {
            it.extras.getString(NotificationCompat.EXTRA_TITLE) + ": " + it.extras.getString(NotificationCompat.EXTRA_TEXT)
        }
        // Exactly one notification is expected: the sender without its angle brackets as title,
        // and the subject, not the message body, as text.
        assertEquals(listOf("jana@example.cz: Podklady"), shown)
        SignInPanel.signOut()
    }
}
