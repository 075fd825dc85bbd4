package cz.obrirel.sbrowser.analytics

import android.app.Activity
import android.os.Looper
import com.onesignal.OneSignal
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.onesignal.OneSignalManager
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.gsid.SIDProvider
import cz.obrirel.stats.gsid.SidServer
import cz.obrirel.stats.wastatsclient.HitCollectorServer
import cz.obrirel.stats.wastatsclient.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Analytics: initStats joins the app's statistics clients and the messaging SDK's user tags, and an event the app logs reaches the web analytics collector. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @Test
    fun anEventLoggedAfterInitStatsReachesTheHitCollector() {
        SidServer().use { sid ->
            HitCollectorServer().use { hits ->
                SIDProvider.sidRequestUrl = sid.url()
                Analytics.statsHost = Host(hits.url())
                // SznStats keeps its first core for the process: the app's start made it for the production host
                SznStats::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
                val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
                Analytics.initStats(Application.getAppContext(), scope)
                runBlocking { scope.coroutineContext.job.children.first().join() }
                // the messaging SDK has the start's tags, and a visit to a tracked site tags the user
                assertEquals("false", OneSignal.User.getTags()[OneSignalManager.USER_LOGGED_IN])
                runBlocking { OneSignalManager.urlOpened("https://www.sreality.cz/hledani") }
                assertTrue(OneSignal.User.getTags().containsKey(OneSignalManager.LAST_SREALITY_OPENED))
                // a screen of the app comes to the foreground: the statistics session starts
                Robolectric.buildActivity(Activity::class.java).setup()

                Analytics.logEvent(AnalyticsEvent.EVENT_HELP_ONBOARDING, true)
                try {
                    val end = System.currentTimeMillis() + 10_000
                    while (hits.batches().none { it.toString().contains("help-onboarding-click") }) {
                        assertTrue("no hit arrived", System.currentTimeMillis() < end)
                        shadowOf(Looper.getMainLooper()).idle()
                        Thread.sleep(50)
                    }
                } finally {
                    // the next test's app makes its own core, not one bound to this test's collector
                    scope.cancel()
                    SznStats::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
                }
            }
        }
    }
}
