/*
 * Boots the Robolectric application and checks its start-up work, then the main screen's kill
 * switch and site-icon handling. The first test waits on dbInitLatch and Analytics.initialized. It
 * resets the kill switch's process-wide singletons, points KillswitchTask at a local server
 * holding a kill rule, and waits for KillswitchActivity after MainActivity is paused and resumed.
 * The icon tests write bitmaps into an IconatorDiskCache and either age one file and let the
 * cleaner worker run through WorkHost, or read a fresh icon through a repository whose API fails
 * every call. waitFor polls with a 20-second limit, idling the main looper between checks.
 */
package cz.obrirel.sbrowser.mainactivity

import android.content.Intent
import android.os.Looper
import cz.obrirel.killswitch.Killswitch
import cz.obrirel.killswitch.KillswitchActivity
import cz.obrirel.killswitch.KillswitchApiServer
import cz.obrirel.killswitch.KillswitchTask
import cz.obrirel.sbrowser.Application
import android.graphics.Bitmap
import androidx.work.WorkInfo
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.WorkHost
import cz.obrirel.sbrowser.common.image.IconatorDiskCache
import cz.obrirel.sbrowser.common.image.IconatorDiskCacheCleanerWorker
import cz.obrirel.sbrowser.common.image.IconatorMetadata
import cz.obrirel.sbrowser.common.image.IconatorMetadataCacheImpl
import cz.obrirel.sbrowser.common.image.IconatorRepository
import cz.obrirel.sbrowser.common.network.IconatorApiInteractor
import cz.obrirel.sbrowser.common.network.response.IconatorResponse
import cz.obrirel.sbrowser.helper.Utils
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.junit.Assert.assertFalse
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.persistance.PersistentConfig
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start: Application.onCreate sets up the app's services, the main screen asks the kill switch and clears old site icons. */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun startedAppHasItsServicesAndTheMainScreenAsksTheKillSwitch() {
        val app = RuntimeEnvironment.getApplication()
        // Without the app's own Application subclass, none of the onCreate setup checked below
        // would have run.
        assertTrue(app is Application)
        // Dependency injection: Koin hands out the app's own singletons.
        assertSame(PersistentConfig.getInstance(app), GlobalContext.get().get<PersistentConfig>())
        // Databases: the late start creates the synced history and handoff views.
        assertTrue(Application.dbInitLatch.await(20, TimeUnit.SECONDS))
        // Lists the database's views from sqlite_master; the sequence reads column 0 until the
        // cursor runs out.
        BaseDatabase2.getInstance().openHelper.readableDatabase
            .query("SELECT name FROM sqlite_master WHERE type = 'view' ORDER BY name").use {
                val views = generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
                assertTrue(views.toString(), views.containsAll(listOf("handoff_sync_view", "history_sync_view")))
            }
        // The e-mail client is set up with its push manager.
        assertNotNull(Application.pushNotificationManager)
        // Analytics registers its clients off the main thread.
        waitFor("analytics") { Analytics.initialized }

        // The kill switch lives as long as the process; this test's app is a new process.
        for (type in listOf(Killswitch::class.java, Class.forName("cz.obrirel.killswitch.KillswitchPreferences"))) {
            // Nulling the static sInstance fields makes the next use rebuild both objects with
            // this test's server and settings.
            type.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
        KillswitchApiServer().use { server ->
            KillswitchTask.apiUrl = server.url()
            // The rule's JSON asks for the kill state, with a ttl of 3600 and the dialog's title
            // and message.
            server.setRule("sbrowser", Int.MAX_VALUE, JSONObject().put("state", "kill").put("ttl", 3600)
                .put("title", "Update needed").put("message", "Unsupported version"))
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            shadowOf(Looper.getMainLooper()).idle()
            // The main screen starts the kill switch once resumed; it asks on the next resume.
            main.pause().resume()
            var started: Intent? = null
            waitFor("the kill switch dialog") {
                // Drains started activities, since the launch may also have started others, and
                // keeps the first KillswitchActivity.
                started = generateSequence { shadowOf(app).nextStartedActivity }
                    .firstOrNull { it.component?.className == KillswitchActivity::class.java.name }
                started != null
            }
            assertEquals(KillswitchActivity::class.java.name, started!!.component!!.className)
        }
    }

    @Test
    fun theMainScreenClearsSiteIconsStoredMoreThanTwoWeeksAgo() {
        val context = Application.getAppContext()
        val cache = IconatorDiskCache(context, IconatorMetadataCacheImpl(context))
        val icon = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        cache.saveImage(icon, "https://old.example/", "https://old.example/favicon.ico", 0)
        cache.saveImage(icon, "https://new.example/", "https://new.example/favicon.ico", 0)
        // Cache files are named by the CRC32 hex of the page's metadata key, so the old page's
        // file is found by recomputing that name.
        val old = File(context.externalCacheDir, "iconator").listFiles()!!
            .single { it.name == Utils.textToCRC32InHex(IconatorMetadata.getKeyFromUrl("https://old.example/")) }
        // Backdates the file by 15 days, one more than the two-week limit the test name sets: 15 ×
        // 24 × 60 × 60 × 1000 = 1,296,000,000 ms.
        old.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000)

        MainScreenRun()
        // Starting the main screen enqueues the cleaner; awaitWork waits for it by the worker's
        // class name.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkHost.awaitWork(IconatorDiskCacheCleanerWorker::class.java.name))

        // The stale icon loses both its file and its metadata, while the fresh one stays.
        assertFalse(old.exists())
        assertFalse(cache.hasMetadata("https://old.example/"))
        assertTrue(cache.hasCache("https://new.example/"))
    }

    @Test
    fun aSiteIconStoredTodayIsServedFromTheCacheWithoutAnyDownload() {
        val context = Application.getAppContext()
        val cache = IconatorDiskCache(context, IconatorMetadataCacheImpl(context))
        cache.saveImage(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888), "https://fresh.example/", "https://fresh.example/favicon.ico", 0)
        val asked = mutableListOf<String>()
        // Each override records what it was asked and then throws, so any network attempt would
        // show up in asked or fail the call.
        val api = object : IconatorApiInteractor() {
            override fun downloadImage(url: String): InputStream { asked += url; throw IOException("offline") }
            override fun obtainImageUrl(pageUrl: String): IconatorResponse { asked += pageUrl; throw IOException("offline") }
        }

        val icon = IconatorRepository(api, cache).obtainIcon("https://fresh.example/").blockingGet()

        assertEquals(120, icon.width)
        // The empty list proves the icon came from the cache without even asking for its URL.
        assertEquals(emptyList<String>(), asked)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // A 20-second deadline for the whole wait.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            // Fails the test with the awaited thing's name once the deadline has passed.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
