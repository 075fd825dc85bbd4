package cz.obrirel.sbrowser.analytics

import android.content.Intent
import android.net.Uri
import cz.obrirel.sbrowser.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The proxy of widget and notification intents: it opens the main screen with what was clicked, and a dismissed notification opens nothing. */
@RunWith(RobolectricTestRunner::class)
class IntentProxyServiceTest {

    private fun deliver(intent: Intent): Intent? {
        Robolectric.buildService(IntentProxyService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun clicksOpenTheMainScreenAndDismissalsOpenNothing() {
        val app = RuntimeEnvironment.getApplication()
        // the e-mail widget's write button
        val write = deliver(Intent(app, IntentProxyService::class.java).setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("https://email.obrirel.cz/newMessageScreen")).putExtra("login_email", true))!!
        assertEquals(MainActivity::class.java.name, write.component?.className)
        assertEquals(Intent.ACTION_VIEW, write.action)
        assertEquals("https://email.obrirel.cz/newMessageScreen", write.dataString)
        assertTrue(write.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // a new-mail notification's click becomes a view of the mailbox that signs the user in to it
        val mail = deliver(Intent(app, IntentProxyService::class.java).setAction(IntentProxyService.ACTION_EMAIL_NOTIF_CLICK)
            .setData(Uri.parse("intent://inbox")).putExtra("url", "https://email.obrirel.cz/#inbox"))!!
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("https://email.obrirel.cz/#inbox", mail.dataString)
        assertTrue(mail.getBooleanExtra(IntentProxyService.EXTRA_LOGIN_EMAIL, false))

        assertNull(deliver(Intent(app, IntentProxyService::class.java).setAction(IntentProxyService.ACTION_BREAKING_NEWS_NOTIF_DISMISS)
            .setData(Uri.parse("https://news.example/a1"))))
    }
}
