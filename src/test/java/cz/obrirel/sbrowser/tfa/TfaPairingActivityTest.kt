package cz.obrirel.sbrowser.tfa

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.JsonParser
import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznEnvironment
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.common.network.UcetApiInteractor
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import cz.obrirel.sbrowser.tfa.pairing.Outro2faFragment
import cz.obrirel.sbrowser.tfa.pairing.PairDeviceHandlerThread
import cz.obrirel.sbrowser.tfa.pairing.TfaPairingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability
import java.net.InetAddress
import java.time.Duration
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pairing this device for two-factor sign-in: sign-in, the phone step, the SMS code step, the paired account and
 * its push registration (on a device with Play services: Robolectric's shadow, set by the test).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class])
class TfaPairingActivityTest {
    private val api = LoginApiServer(42, "+420 777 123 456")

    @Before
    fun pointTheAppAtTheStandIns() {
        SignInPanel.prepare()
        LoginApiInteractor.TFA_URL = api.url() + "2fa"
        LoginApiInteractor.GET_USER_URL = api.url() + "user"
        UcetApiInteractor.PROFILE_URL = api.url()
        Shadow.extract<ShadowGoogleApiAvailability>(GoogleApiAvailability.getInstance()).setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS)
    }

    @After
    fun stop() {
        api.close()
        SignInPanel.signOut(RuntimeEnvironment.getApplication())
    }

    @Test
    fun pairingWithAVerifiedPhoneAddsThisDeviceToTheAccount() {
        val activity = Robolectric.buildActivity(TfaPairingActivity::class.java).setup().get()
        // Pairing signs the user in first, on the two-factor account manager.
        SignInPanel.signIn(activity)
        click(activity, R.id.btn_2fa_intro_switch_on)
        // The phone step offers the account's proposed number; submitting it sends a PIN by SMS.
        click(activity, R.id.btn_phone_verification_submit)
        SignInFlow.idleUntil { api.sentPins.isNotEmpty() && activity.findViewById<View>(R.id.edit_sms_code_verification_code)?.isShown == true }
        assertEquals(setOf("420777123456"), api.sentPins.keys)
        // The SMS step's text: its message, then the number the PIN went to.
        assertEquals(activity.getString(R.string.two_fa_settings_phone_pin_header_message) + " +420777123456",
            activity.findViewById<TextView>(R.id.txt_sms_code_verification_text)!!.text.toString())
        activity.findViewById<EditText>(R.id.edit_sms_code_verification_code)!!.setText(api.sentPins.getValue("420777123456"))

        SignInFlow.idleUntil { activity.supportFragmentManager.findFragmentByTag(Outro2faFragment.TAG)?.isResumed == true }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(Outro2faFragment.TAG))
        assertEquals(listOf("device-1"), api.devices)
        assertEquals("device-1", TfaAccountManager().loadTfaAccountByUserId(42)!!.deviceId)
        // The new device registers for its two-factor pushes at the login API (update type first, then login-2fa).
        WorkHost.idleUntil({ "not registered: " + api.pushRegistrations }) { TfaAccountManager().loadTfaAccountByUserId(42)!!.lastSuccessfulPushRegistrationInMillis > 0 }
        assertEquals("login-2fa", JsonParser.parseString(api.pushRegistrations.getValue("device-1")).asJsonObject.get("type").asString)
    }

    @Test
    fun leavingWhileTheDeviceListIsLoadingEndsThePairingThreadsCallQuietly() {
        // The device list's call waits at a server that answers only when the screen is gone.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { gate ->
            LoginApiInteractor.TFA_URL = "http://127.0.0.1:${gate.localPort}/2fa"
            val controller = Robolectric.buildActivity(TfaPairingActivity::class.java).setup()
            SignInPanel.signIn(controller.get())
            gate.soTimeout = 10_000
            val call = gate.accept()
            val worker = Thread.getAllStackTraces().keys.first { it.name == PairDeviceHandlerThread::class.java.name }
            controller.pause().stop().destroy()
            val crashes = crashesWhile {
                gate.close()
                call.close()
                // The failed call is handled, and the thread waits for its next message.
                val deadline = System.currentTimeMillis() + 10_000
                while (worker.isAlive && worker.stackTrace.none { it.methodName == "next" } && System.currentTimeMillis() < deadline) Thread.sleep(20)
            }
            assertEquals(listOf<Throwable>(), crashes)
        }
    }

    @Test
    fun leavingTheLastStepBeforeTheAccountsNameArrivesClosesQuietly() {
        // The account's profile waits at a server that answers only when the screen is gone.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { gate ->
            val controller = Robolectric.buildActivity(TfaPairingActivity::class.java).setup()
            val activity = controller.get()
            SignInPanel.signIn(activity)
            SignInFlow.idleUntil { activity.findViewById<View>(R.id.btn_2fa_intro_switch_on)?.isShown == true }
            SznEnvironment.Prod.profileHost = "http://127.0.0.1:${gate.localPort}"
            activity.showOutro(false, "42")
            SignInFlow.idleUntil { activity.supportFragmentManager.findFragmentByTag(Outro2faFragment.TAG)?.isResumed == true }
            gate.soTimeout = 10_000
            val call = gate.accept()
            controller.pause().stop().destroy()
            val crashes = crashesWhile {
                gate.close()
                call.close()
                // The failed lookup returns to the main thread.
                repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
            }
            assertEquals(listOf<Throwable>(), crashes)
        }
    }

    /** The crashes on other threads while [block] runs. */
    private fun crashesWhile(block: () -> Unit): List<Throwable> {
        val crashes = CopyOnWriteArrayList<Throwable>()
        val platform = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, error -> crashes.add(error) }
        try {
            block()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform)
        }
        return crashes
    }

    private fun click(activity: TfaPairingActivity, id: Int) {
        SignInFlow.idleUntil { activity.findViewById<View>(id)?.isShown == true }
        activity.findViewById<View>(id)!!.performClick()
    }
}
