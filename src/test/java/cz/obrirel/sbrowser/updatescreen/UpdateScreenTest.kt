/*
 * Opens MainActivity from the launcher with a stored UpdateScreenConfig that claims an older app
 * version. A local UpdatePageServer publishes the what's-new pages, and UPDATE_SCREEN_CONFIG_URL
 * is pointed at it before the activity is built. updateScreenOpenedFromTheLauncher polls the main
 * looper until the dialog fragment appears. The tests then check the text shown, the record stored
 * afterwards, and the video player, both during playback and after the dialog closes.
 */
package cz.obrirel.sbrowser.updatescreen

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cz.obrirel.sbrowser.updatescreen.view.UpdateScreenAdapter
import org.robolectric.RuntimeEnvironment
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.updatescreen.core.UPDATE_SCREEN_CONFIG_URL
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateScreenTest {

    @Test
    fun whatIsNewIsShownOnceAfterAnUpdateWhenTheAppIsOpenedFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        val version = Utils.getApplicationVersionCode()
        // The app ran before in an older version.
        val config = PersistentConfig.getInstance(app)
        // The first argument is one below the installed version code, which marks this launch as
        // the first one after an update.
        config.updateScreenConfig = UpdateScreenConfig(version - 1, 1, true, System.currentTimeMillis())
        UpdatePageServer().use { server ->
            server.publish("""[
              {"version": ${version + 1}, "active": true, "deviceType": "both", "template": 1, "templateData": [{"imgUrl": null,
                "title": {"cz": "Panely", "sk": "Panely", "en": "Tabs"}, "text": {"cz": "Nove panely", "sk": "", "en": "New tabs"}}]},
              {"version": $version, "active": true, "deviceType": "both", "template": 1, "templateData": [{"imgUrl": null,
                "title": {"cz": "Hledani", "sk": "Hladanie", "en": "Search"}, "text": {"cz": "Hledani v adresnim radku", "sk": "", "en": "Search in the address bar"}}]}
            ]""")
            UPDATE_SCREEN_CONFIG_URL = server.url()

            val dialog = updateScreenOpenedFromTheLauncher()
            // The configuration of this version, not the newer one.
            val text = dialog.requireView().findViewById<TextView>(R.id.update_screen_item_text)
            // Either the Czech or the English text is accepted, since which one is shown depends
            // on the locale of the test run.
            assertTrue(text.text.toString(), text.text.toString() in setOf("Hledani v adresnim radku", "Search in the address bar"))

            // After showing, the record holds the installed version as both the app version and
            // the config version, with shown set to true.
            val stored = config.updateScreenConfig
            assertEquals(version, stored.appVersion)
            assertEquals(version, stored.configVersion)
            assertTrue(stored.shown)
        }
    }

    @Test
    fun aVideoPagesPlayerIsReleasedWhenTheScreenIsClosed() {
        val app = RuntimeEnvironment.getApplication()
        val version = Utils.getApplicationVersionCode()
        PersistentConfig.getInstance(app).updateScreenConfig = UpdateScreenConfig(version - 1, 1, true, System.currentTimeMillis())
        UpdatePageServer().use { server ->
            server.publish("""[{"version": $version, "active": true, "deviceType": "both", "template": 1, "templateData": [{"imgUrl": null,
                "videoUrl": "${server.url()}/video-", "title": {"cz": "Video", "sk": "Video", "en": "Video"}, "text": {"cz": "Video", "sk": "", "en": "Video"}}]}]""")
            UPDATE_SCREEN_CONFIG_URL = server.url()
            val dialog = updateScreenOpenedFromTheLauncher()
            val pager = dialog.requireView().findViewById<ViewPager2>(R.id.update_screen_pager)
            // ViewPager2's first child is its inner RecyclerView; because the entry has a
            // videoUrl, the holder at position 0 is a VideoProductHolder.
            val playback = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as UpdateScreenAdapter.VideoProductHolder).playback
            // playWhenReady is true, so playback starts without a tap.
            assertTrue(playback.playWhenReady)

            dialog.dismiss()
            // Idling runs the dismissal's teardown; no current media afterwards means the player
            // was let go of its item.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(playback.currentMedia)
        }
    }

    /** Opens the app from the launcher and waits for its update screen, which must come. */
    private fun updateScreenOpenedFromTheLauncher(): UpdateScreenDialogFragment {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        var dialog: UpdateScreenDialogFragment? = null
        // This is a ten-second real-time deadline: the sleep gives work on other threads time to
        // run, and idle runs what they post back to the main thread.
        val until = System.currentTimeMillis() + 10_000
        while (dialog == null && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            dialog = main.supportFragmentManager.findFragmentByTag(UpdateScreenDialogFragment::class.java.name) as UpdateScreenDialogFragment?
        }
        // Fails with a clear message if no dialog arrives in time; the last idle settles the
        // dialog's views before the caller reads them.
        assertNotNull("no update screen", dialog)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog!!
    }
}
