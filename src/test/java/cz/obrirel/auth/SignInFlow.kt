package cz.obrirel.auth

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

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
        // Compose's main-thread dispatcher lives for the whole run, bound to the Choreographer of the
        // first test; each test has a new one, which the dispatcher and its frame clock now take.
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun set(target: Any, field: String, value: Any) =
            target.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(target, value)
        set(main, "choreographer", Choreographer.getInstance())
        set(main.frameClock, "choreographer", Choreographer.getInstance())
        set(main, "scheduledFrameDispatch", false)
        set(main, "toRunOnFrame", mutableListOf<Any>())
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
        return startLogin(shadowOf(host).nextStartedActivity)
    }

    /** Signs in as the app's callers do and returns the result the activity finished with. */
    fun signIn(): Intent = finishLogin(startLogin())

    /** Starts the login activity with the intent a caller made. */
    fun startLogin(loginIntent: Intent): ActivityController<SznAccountActivity> {
        val controller = Robolectric.buildActivity(SznAccountActivity::class.java, loginIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Goes through the login form that the activity opened and returns the result it finished with. */
    fun finishLogin(controller: ActivityController<SznAccountActivity>): Intent {
        val activity = controller.get()

        // The login form opens in the browser; the stand-in signs the user in and redirects back.
        val formUrl = shadowOf(activity).nextStartedActivity.data.toString()
        val connection = URL(formUrl).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val redirect = connection.getHeaderField("Location")
        connection.disconnect()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))

        val deadline = System.currentTimeMillis() + 60_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("login did not finish: " + ShadowLog.getLogs().filter { it.type >= Log.WARN }
            .joinToString { "${it.tag} ${it.msg} ${it.throwable}" }, activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Clicks the Compose node in [activity]'s window that shows [text] and takes clicks. */
    fun clickComposeText(activity: Activity, text: String) {
        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        var node: SemanticsNode? = null
        idleUntil {
            // Robolectric draws no frames, so Compose measures (and composes what it lays out) only when asked.
            Snapshot.sendApplyNotifications()
            node = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
                .onEach { it.measureAndLayoutForTest() }
                .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
                        && n.config.contains(SemanticsActions.OnClick) }
            node != null
        }
        assertTrue("no clickable \"$text\" on the screen", node != null)
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
