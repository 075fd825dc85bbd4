/*
 * Builds IntentProxyService with a notification-click intent and runs one start command. It then
 * reads the activity the application was asked to start and checks that the proxy turned the click
 * into a view intent for MainActivity, with the login extra set.
 */
package cz.obrirel.sbrowser.analytics

import android.content.Intent
import android.net.Uri
import cz.obrirel.sbrowser.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The proxy of notification intents: a new-mail notification's click opens the main screen on the mailbox, signing the user in to it (widget taps and dismissals: MainScreenTest). */
@RunWith(RobolectricTestRunner::class)
class IntentProxyServiceTest {

    /**
     * Returns null when the service started no activity, and the caller's !! then fails the test.
     */
    private fun deliver(intent: Intent): Intent? {
        Robolectric.buildService(IntentProxyService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun newMailNotificationClickBecomesAViewThatSignsInToTheMailbox() {
        val app = RuntimeEnvironment.getApplication()
        val mail = deliver(Intent(app, IntentProxyService::class.java).setAction(IntentProxyService.ACTION_EMAIL_NOTIF_CLICK)
            .setData(Uri.parse("intent://inbox")).putExtra("url", "https://email.obrirel.cz/#inbox"))!!
        assertEquals(MainActivity::class.java.name, mail.component?.className)
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("https://email.obrirel.cz/#inbox", mail.dataString)
        assertTrue(mail.getBooleanExtra(IntentProxyService.EXTRA_LOGIN_EMAIL, false))
    }
}
