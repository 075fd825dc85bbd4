package cz.obrirel.sbrowser.tfa

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import cz.obrirel.auth.SignInFlow
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.push.FacadeFcmListenerService
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import cz.obrirel.sbrowser.tfa.resolving.TfaRequestObtainerService
import cz.obrirel.sbrowser.tfa.resolving.TfaResolveActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * A sign-in elsewhere waits for this paired device and reaches the user from the app: through its `login-2fa` push
 * (in the background, as a notification) or when the main screen starts. The answer goes to the login API; approved,
 * the request's PIN is shown, refused, a password change is offered.
 */
@RunWith(RobolectricTestRunner::class)
class TfaResolveActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = LoginApiServer(42, "+420 777 123 456")

    @Before
    fun paired() {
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
    }

    @After
    fun stop() = api.close()

    @Test
    fun aLogin2faPushShowsTheRequestAndApprovingShowsItsPin() {
        val (service, request) = pushedRequest()
        val screen = Robolectric.buildActivity(TfaResolveActivity::class.java, request).setup()

        answer(screen, service, R.id.btn_positive)
        SignInFlow.idleUntil { screen.get().supportFragmentManager.findFragmentByTag("pin_dialog") != null }
        val pin = screen.get().supportFragmentManager.findFragmentByTag("pin_dialog") as DialogFragment
        // shown digit by digit
        assertEquals("4 7 1 1", pin.requireDialog().findViewById<TextView>(R.id.text_pin)!!.text.toString())
    }

    @Test
    fun aRequestComingWhileTheScreenShowsAnErrorIsShownAndAnsweredForItsAccount() {
        val (service, request) = pushedRequest()
        // the screen still shows an earlier answer's error when the user opens the request's notification
        val screen = Robolectric.buildActivity(TfaResolveActivity::class.java,
            TfaResolveActivity.createErrorIntent(TfaResolveActivity.ERROR_FATAL_ERROR, app)).setup()
        screen.newIntent(request)
        shadowOf(Looper.getMainLooper()).idle()

        answer(screen, service, R.id.btn_positive)
    }

    @Test
    fun theMainScreenStartingWhileARequestWaitsShowsItAndRefusingPostsIt() {
        MainScreenRun()
        val service = startedService()
        val screen = Robolectric.buildActivity(TfaResolveActivity::class.java, started { it.hasExtra("request_response") }).setup()

        answer(screen, service, R.id.btn_negative)
        SignInFlow.idleUntil { screen.get().supportFragmentManager.findFragmentByTag("change_password_dialog") != null }
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("change_password_dialog"))
    }

    @Test
    fun anAnswerThatCannotBeSentShowsAnErrorAndStopsTheService() {
        // Meanwhile the request was answered elsewhere, so the API no longer has it.
        api.request = null
        TfaRequestObtainerService.sendResult(true, 42, app)
        val service = startedService()
        started { it.hasExtra("error") }
        SignInFlow.idleUntil { shadowOf(service.get()).isStoppedBySelf }
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    /** A `login-2fa` push in the background: the request service that it starts, and its notification's intent. */
    private fun pushedRequest(): Pair<ServiceController<TfaRequestObtainerService>, Intent> {
        val push = Bundle().apply {
            putString("from", "login-2fa")
            putString("google.delivered_priority", "high")
            putString("szn_service", "login-2fa")
            putString("szn_rid", "42")
        }
        Robolectric.buildService(FacadeFcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        val service = startedService()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        SignInFlow.idleUntil { notifications.getNotification(10002)?.contentIntent?.let { shadowOf(it).savedIntent.hasExtra("request_response") } == true }
        return service to shadowOf(notifications.getNotification(10002).contentIntent).savedIntent
    }

    /** The request service that the app started; Robolectric records the start, the test runs it. */
    private fun startedService(): ServiceController<TfaRequestObtainerService> {
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == TfaRequestObtainerService::class.java.name }
        return Robolectric.buildService(TfaRequestObtainerService::class.java, start).create().startCommand(0, 1)
    }

    /** Clicks [button] of the request's dialog: the service signs the request's challenge and posts the answer. */
    private fun answer(screen: ActivityController<TfaResolveActivity>, service: ServiceController<TfaRequestObtainerService>, button: Int) {
        val dialog = screen.get().supportFragmentManager.findFragmentByTag("resolve_dialog") as DialogFragment
        dialog.requireDialog().findViewById<View>(button)!!.performClick()
        service.withIntent(generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra("user_resolution") }).startCommand(0, 2)
        val outcome = started { it.component?.className == TfaResolveActivity::class.java.name }
        assertTrue(api.resolutions.containsKey("r1"))
        screen.newIntent(outcome)
    }

    /** The next activity the app starts that matches [wanted] (others it starts on the way are passed over). */
    private fun started(wanted: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        SignInFlow.idleUntil { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(wanted); found != null }
        return found!!
    }
}
