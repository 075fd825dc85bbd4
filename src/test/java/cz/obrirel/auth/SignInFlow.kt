package cz.obrirel.auth

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import androidx.room.MultiInstanceInvalidationService
import cz.obrirel.auth.app.SznAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.net.HttpURLConnection
import java.net.URL

/**
 * The sign-in stand-in, one for the whole run since account managers and their token clients live
 * as long as the process, and the login flow as a user goes through it.
 */
object SignInFlow {
    val server: SignInStandIn by lazy { SignInStandIn("jan.novak", 42, "heslo123") }
    private val app: Application get() = RuntimeEnvironment.getApplication()
    val manager get() = SznAccountManager.getInstance(app, CheckedVersions(VersionCompatibilityCheck.V917))

    @OptIn(androidx.room.ExperimentalRoomApi::class)
    fun prepare() {
        SznEnvironment.Prod.host = server.host()
        // The login screen's spinner animates without end; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // The account database shares invalidations between processes through Room's service.
        val invalidation = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MultiInstanceInvalidationService::class.java), invalidation.onBind(Intent())
        )
    }

    /** Starts the login as the app's callers do; the login form is then open in the browser. */
    fun startLogin(): ActivityController<SznAccountActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.login(host, LoginActivityExtras("r:ucet", SznLoginStats("test", "signin")))
        val loginIntent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(SznAccountActivity::class.java, loginIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Signs in as the app's callers do and returns the result the activity finished with. */
    fun signIn(): Intent {
        val controller = startLogin()
        val activity = controller.get()

        // The login form opens in the browser; the stand-in signs the user in and redirects back.
        val formUrl = shadowOf(activity).nextStartedActivity.data.toString()
        val connection = URL(formUrl).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val redirect = connection.getHeaderField("Location")
        connection.disconnect()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))

        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("login did not finish: " + ShadowLog.getLogs().filter { it.type >= Log.WARN }
            .joinToString { "${it.tag} ${it.msg} ${it.throwable}" }, activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }
}
