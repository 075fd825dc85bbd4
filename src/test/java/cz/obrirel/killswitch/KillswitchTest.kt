/*
 * Runs the killswitch check against a local KillswitchApiServer, with KillswitchTask.apiUrl
 * pointed at it before each test. Each test installs a response for the app id and calls
 * Killswitch.init, and resuming any activity then triggers the check. A kill response starts
 * KillswitchActivity, whose title, message and buttons come from the response; a click is reported
 * to the listener as the action's type and, where the action resolves the dialog, a result. The
 * cases cover a cancel, the TTL that skips the next check, a link no app can open, and an
 * unreadable response that stores no next-check time.
 */
package cz.obrirel.killswitch

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cz.obrirel.killswitch.model.Action
import cz.obrirel.sbrowser.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KillswitchTest {
    private lateinit var server: KillswitchApiServer
    /**
     * Every result passed to onKillswitchResolved, in order.
     */
    private val results = mutableListOf<Killswitch.Result>()
    /**
     * The type of each action clicked in the dialog, in order.
     */
    private val clicked = mutableListOf<String>()
    private val listener = object : KillswitchListener {
        override fun onActionClicked(action: Action) { clicked += action.type }
        override fun onKillswitchResolved(result: Killswitch.Result) { results += result }
    }

    @Before
    fun setUp() {
        server = KillswitchApiServer()
        KillswitchTask.apiUrl = server.url()
    }

    @After
    fun tearDown() {
        server.close()
        // Killswitch and its preferences keep their first instance for the process; each test starts its own.
        for (c in listOf(Killswitch::class.java, KillswitchPreferences::class.java)) {
            c.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Idles the main looper between checks, sleeping 20 ms each time, and fails with the given
     * description once 10 seconds of wall time have passed.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun killResponseOpensBlockingDialogAndTtlGatesNextCheck() {
        val app = RuntimeEnvironment.getApplication() as Application
        // A kill response with a TTL of 3600 and a single action of type cancel.
        val kill = JSONObject().put("state", "kill").put("ttl", 3600).put("title", "Update needed")
            .put("message", "This version is no longer supported")
            .put("actions", JSONArray().put(JSONObject().put("label", "Later").put("type", "cancel")))
        server.setRule("sbrowser", Int.MAX_VALUE, kill)
        Killswitch.init(app, "sbrowser", "cs", Killswitch.Store.GOOGLE, listener)

        // Resuming any activity of the app asks the server; the kill response opens the dialog.
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in started for
        // the checks below.
        waitFor("the dialog to start") { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(KillswitchActivity::class.java.name, started!!.component!!.className)

        // Robolectric records the start without creating the activity, so the dialog is built from
        // the recorded intent.
        val dialog = Robolectric.buildActivity(KillswitchActivity::class.java, started).setup().get()
        assertEquals("Update needed", dialog.findViewById<TextView>(R.id.alertTitle).text.toString())
        assertEquals("This version is no longer supported", dialog.findViewById<TextView>(R.id.message).text.toString())
        val button = dialog.findViewById<ViewGroup>(R.id.actionContainer).getChildAt(0) as Button
        assertEquals("Later", button.text.toString())
        // Clicking Later must report the cancel type once, resolve with INFO_CANCELLED and finish
        // the dialog.
        button.performClick()
        assertEquals(listOf("cancel"), clicked)
        assertEquals(listOf(Killswitch.Result.INFO_CANCELLED), results)
        assertTrue(dialog.isFinishing)

        // Within the response's TTL the next resume makes no request and reports it.
        Killswitch.init(app, "sbrowser", "cs", Killswitch.Store.GOOGLE, listener)
        // Pausing and resuming the host fires a new resume, which with the stored TTL resolves as
        // TTL_NOT_EXPIRED without starting another dialog.
        host.pause().resume()
        assertEquals(Killswitch.Result.TTL_NOT_EXPIRED, results.last())
        // The stored next-check time lies in the future, after the TTL of the earlier response.
        assertTrue(KillswitchPreferences.getNextCheck(app) > System.currentTimeMillis())
    }

    @Test
    fun linkThatNoAppOpensKeepsTheDialogOpen() {
        val app = RuntimeEnvironment.getApplication() as Application
        val kill = JSONObject().put("state", "kill").put("ttl", 3600).put("title", "Update needed")
            .put("message", "Get the new version")
            .put("actions", JSONArray().put(JSONObject().put("label", "Store").put("type", "link").put("link", "market://details?id=cz.obrirel.sbrowser")))
        server.setRule("sbrowser", Int.MAX_VALUE, kill)
        Killswitch.init(app, "sbrowser", "cs", Killswitch.Store.GOOGLE, listener)
        Robolectric.buildActivity(Activity::class.java).setup()
        var started: Intent? = null
        waitFor("the dialog to start") { started = shadowOf(app).nextStartedActivity; started != null }
        val dialog = Robolectric.buildActivity(KillswitchActivity::class.java, started).setup().get()

        // No store app is installed: the link opens nothing, and the dialog stays.
        shadowOf(app).checkActivities(true)
        (dialog.findViewById<ViewGroup>(R.id.actionContainer).getChildAt(0) as Button).performClick()
        assertEquals(listOf("link"), clicked)
        // The click is still reported as a link, but no result is given and the dialog does not
        // finish.
        assertTrue(!dialog.isFinishing && results.isEmpty())
    }

    @Test
    fun unreadableResponseIsReportedAsFailureAndStoresNoTtl() {
        val app = RuntimeEnvironment.getApplication() as Application
        // The state "paused" comes with a TTL of 3600, but the test expects a failure, so that TTL
        // must not be stored.
        server.setRule("sbrowser", Int.MAX_VALUE, JSONObject().put("state", "paused").put("ttl", 3600))
        Killswitch.init(app, "sbrowser", "cs", Killswitch.Store.GOOGLE, listener)

        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("the failure") { results.isNotEmpty() }
        assertEquals(listOf(Killswitch.Result.REQUEST_FAILED), results)
        // A next-check time of 0 shows nothing was stored from the unreadable response.
        assertEquals(0L, KillswitchPreferences.getNextCheck(app))
        // No dialog activity was started.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
