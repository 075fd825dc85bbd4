/*
 * Runs the sign-in path that queues SocialPushRegistrationWorker against a local push API server.
 * The server's register and unregister URLs replace the worker's static endpoints. Each test
 * starts with a stored FCM token and a chosen Play services result, then waits for the tagged work
 * to finish and inspects what the server received.
 */
package cz.obrirel.sbrowser.push

import androidx.work.WorkInfo
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.emailcomponents.push.PushNotificationPreferences
import cz.obrirel.sbrowser.push.social.SocialPushRegistrationWorker
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability

/**
 * Discussion pushes: signing in registers the device at the push API (SocialPushRegistrationWorker) with its FCM
 * token, on a device with Play services (Robolectric's Play services shadow, set by the test); without them nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class])
class PushRegistrationTest {
    /**
     * The worker's class name is the tag its work is found by.
     */
    private val tag = SocialPushRegistrationWorker::class.java.name

    /**
     * Sets the status code the shadowed GoogleApiAvailability reports for Play services.
     */
    private fun playServices(code: Int) =
        Shadow.extract<ShadowGoogleApiAvailability>(GoogleApiAvailability.getInstance()).setIsGooglePlayServicesAvailable(code)

    @Before
    fun fcmToken() {
        PushNotificationPreferences(Application.getAppContext()).firebaseToken = "fcm-token-1"
    }

    @Test
    fun signingInRegistersTheDeviceForDiscussionPushes() = PushApiServer().use { api ->
        SocialPushRegistrationWorker.KEY_URL = api.url() + "/push/device/register"
        SocialPushRegistrationWorker.KEY_URL_UNREGISTER = api.url() + "/push/device/unregister"
        playServices(ConnectionResult.SUCCESS)

        val user = SignInPanel.signInDirectly()
        assertEquals(WorkInfo.State.SUCCEEDED, WorkHost.awaitWork(tag))
        // Exactly one registration is expected, and single fails on none or several.
        val registration = api.registrations().single()
        assertEquals(user.userId.toString(), registration.getString("receiverID"))
        assertEquals("diskuze", registration.getString("serviceID"))
        assertEquals("fcm-token-1", registration.getString("deviceToken"))
        // The device ID sent is the e-mail client's instance ID.
        assertEquals(EmailClientApplication.getInstanceId(), registration.getString("deviceId"))
        SignInPanel.signOut()
    }

    @Test
    fun withoutPlayServicesNothingIsSent() = PushApiServer().use { api ->
        SocialPushRegistrationWorker.KEY_URL = api.url() + "/push/device/register"
        playServices(ConnectionResult.SERVICE_MISSING)

        SignInPanel.signInDirectly()
        // With Play services missing, the work ends FAILED and the server receives nothing.
        assertEquals(WorkInfo.State.FAILED, WorkHost.awaitWork(tag))
        assertEquals(0, api.registrations().size)
        SignInPanel.signOut()
    }
}
