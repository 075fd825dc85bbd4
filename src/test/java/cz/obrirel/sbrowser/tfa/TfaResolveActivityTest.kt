package cz.obrirel.sbrowser.tfa

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.google.gson.JsonObject
import cz.obrirel.auth.SignInFlow
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import cz.obrirel.sbrowser.tfa.resolving.TfaRequestObtainerService
import cz.obrirel.sbrowser.tfa.resolving.TfaResolveActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A sign-in elsewhere waits for this paired device: the request reaches the user, who approves it and gets its PIN. */
@RunWith(RobolectricTestRunner::class)
class TfaResolveActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = LoginApiServer(42, "+420 777 123 456")

    @After
    fun stop() = api.close()

    @Test
    fun anApprovedRequestIsAnsweredAndShowsItsPin() {
        LoginApiInteractor.TFA_URL = api.url() + "2fa"
        // As pairing leaves it: the device known to the API and the account stored with its id.
        api.devices.add("device-1")
        TfaAccountManager().addTfaAccount("device-1", "jan.novak", 42)
        api.request = JsonObject().apply {
            addProperty("request_id", "r1")
            addProperty("action", "login")
            addProperty("verified", false)
            addProperty("pin", "4711")
            add("params", JsonObject().apply { addProperty("device_name", "Firefox, Linux") })
        }

        // The two-factor push asks the service for the account's request; in the background it is a notification.
        TfaRequestObtainerService.obtainRequest(42, app)
        val service = Robolectric.buildService(TfaRequestObtainerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        SignInFlow.idleUntil { notifications.getNotification(10002)?.contentIntent?.let { shadowOf(it).savedIntent.hasExtra("request_response") } == true }
        val request = shadowOf(notifications.getNotification(10002).contentIntent).savedIntent

        val screen = Robolectric.buildActivity(TfaResolveActivity::class.java, request).setup()
        val dialog = screen.get().supportFragmentManager.findFragmentByTag("resolve_dialog") as androidx.fragment.app.DialogFragment
        dialog.requireDialog().findViewById<android.view.View>(R.id.btn_positive)!!.performClick()
        // The answer goes through the service, which signs the request's challenge and posts it.
        val answer = generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra("user_resolution") }
        service.withIntent(answer).startCommand(0, 2)
        SignInFlow.idleUntil { api.resolutions.containsKey("r1") && shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(api.resolutions.containsKey("r1"))
        val shown: Intent = shadowOf(app).nextStartedActivity
        screen.newIntent(shown)
        SignInFlow.idleUntil { screen.get().supportFragmentManager.findFragmentByTag("pin_dialog") != null }
        val pin = screen.get().supportFragmentManager.findFragmentByTag("pin_dialog") as androidx.fragment.app.DialogFragment
        // shown digit by digit
        assertEquals("4 7 1 1", pin.requireDialog().findViewById<TextView>(R.id.text_pin)!!.text.toString())
    }
}
