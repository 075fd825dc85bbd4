/*
 * Runs SznStats against two local servers. SidServer answers the session-id request URL, and
 * HitCollectorServer collects posted batches, each a JSON object with an "actions" array. setUp
 * points SIDProvider at the first and builds the core with a WAStatsClient posting to the second.
 * tearDown closes both servers and clears the core's static instance. Requests finish on other
 * threads, so the tests poll with waitFor, idling the main looper between polls.
 */
package cz.obrirel.stats

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import cz.obrirel.stats.gsid.SID
import cz.obrirel.stats.gsid.SIDListener
import cz.obrirel.stats.gsid.SIDProvider
import cz.obrirel.stats.gsid.SIDRequestReceiver
import cz.obrirel.stats.gsid.SIDResponseReceiver
import cz.obrirel.stats.gsid.SidServer
import cz.obrirel.stats.wastatsclient.HitCollectorServer
import cz.obrirel.stats.wastatsclient.Host
import cz.obrirel.stats.wastatsclient.WAConfig
import cz.obrirel.stats.wastatsclient.WAStatsClient
import java.time.Duration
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
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class SznStatsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var sidServer: SidServer
    private lateinit var hits: HitCollectorServer

    @Before
    fun setUp() {
        sidServer = SidServer()
        hits = HitCollectorServer()
        // Set before withClients, so session-id requests made from then on go to the local server.
        SIDProvider.sidRequestUrl = sidServer.url()
        // The app name given here comes back as the batch's "app" field in the event test.
        SznStats.withClients(app, SznStatsConfig(false), WAStatsClient(app, WAConfig("sbrowser", Host(hits.url()))))
    }

    @After
    fun tearDown() {
        sidServer.close()
        hits.close()
        // SznStats keeps its first core for the process; each test starts its own.
        SznStats::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The condition is checked before each round, so one already true returns at once. Otherwise
     * each round idles the main looper and sleeps 20 ms, and the test fails, naming what, once ten
     * seconds have passed.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun sharedSessionIdIsTakenFromAnotherAppRenewedAndShared() {
        val loaded = mutableListOf<SID>()
        SznStats.addSidListener(object : SIDListener {
            override fun onSidLoaded(sid: SID) { loaded += sid }
            override fun onSidNotAvailable() {}
            override fun onSidError(e: Exception) {}
        })
        Robolectric.buildActivity(Activity::class.java).setup()
        // Another app answers the broadcast request with its session id.
        app.sendBroadcast(Intent(SIDResponseReceiver.ACTION_SID_RESPONSE)
            .putExtra(SIDResponseReceiver.EXTRA_SID, "sid=id=shared42|t=1700000000")
            .putExtra(SIDResponseReceiver.EXTRA_SID_LOCAL_UPDATE_TIME, 1000L)
            .putExtra(SIDResponseReceiver.EXTRA_PACKAGE, "cz.example.other"))
        // Moves the main looper's clock on two seconds, running the receiver and any work posted
        // with a delay up to then, before polling for the loaded id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the renewed session id") { loaded.isNotEmpty() }

        assertEquals("shared42", SznStats.sid.getId())
        // t=1700000000 seconds is 1_700_000_000_000 ms, so a later createTimeMs shows the id got a
        // new creation time while keeping the id shared42.
        assertTrue(SznStats.sid.createTimeMs > 1_700_000_000_000L)
        // The origin is now this app's package, not cz.example.other, which sent the id.
        assertEquals(app.packageName, SznStats.sid.originPackageId)

        // The app answers other apps' requests with the id it holds.
        app.sendBroadcast(Intent(SIDRequestReceiver.ACTION_SID_REQUEST))
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(app).broadcastIntents.last { it.action == SIDResponseReceiver.ACTION_SID_RESPONSE }
        assertEquals(app.packageName, answer.getStringExtra(SIDResponseReceiver.EXTRA_PACKAGE))
        assertEquals(SznStats.sid.sidCookie, answer.getStringExtra(SIDResponseReceiver.EXTRA_SID))
    }

    @Test
    fun eventsReachTheHitCollectorAfterTheSessionStart() {
        // The referrer broadcast comes before the session starts, and its referrer string is
        // expected in the start_session data.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"))
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(Activity::class.java).setup()

        SznStats.logEvent(SznEvent.createEvent("share").apply { this["target"] = "mail" }, forceSend = true)
        var actions = listOf<JSONObject>()
        waitFor("the event batch") {
            val batches = hits.batches()
            // Actions are flattened over every batch received so far, so the order check below
            // spans batches.
            actions = batches.flatMap { b -> (0 until b.getJSONArray("actions").length()).map { b.getJSONArray("actions").getJSONObject(it) } }
            actions.any { it.getString("action") == "event" }
        }
        val batch = hits.batches().last()
        assertEquals("sbrowser", batch.getString("app"))
        assertEquals("Android", batch.getString("os"))
        // Exactly these two actions were posted across all batches, with the session start before
        // the event.
        assertEquals(listOf("start_session", "event"), actions.map { it.getString("action") })
        assertEquals("utm_source=store", actions[0].getJSONObject("data").getString("install_referrer"))
        val event = actions[1].getJSONObject("data")
        assertEquals("share", event.getString("action"))
        assertEquals("mail", event.getString("target"))
    }

    @Test
    fun eventsQueuedOfflineAreSentOnceTheNetworkReturns() {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // There is no active network while the Activity starts, so the session start is made
        // offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        Robolectric.buildActivity(Activity::class.java).setup()

        // The network returns while the session runs; connectivity logging is off by default.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        SznStats.logEvent(SznEvent.createEvent("share"), forceSend = true)
        // containsAll accepts both actions in any order and alongside other actions.
        waitFor("the queued session start and the event") {
            hits.batches().flatMap { b -> (0 until b.getJSONArray("actions").length()).map { b.getJSONArray("actions").getJSONObject(it).getString("action") } }
                .containsAll(listOf("start_session", "event"))
        }
    }
}
