/*
 * Makes the maps package look installed with a launcher activity and enables its banner in
 * PersistentConfig. It then opens a maps URL through MainScreenRun and calls onPageFinished by
 * hand so the page-finished path runs. On the shown banner it clicks the action button and then
 * the close button, and checks the started intent and the stored close timestamp.
 */
package cz.obrirel.sbrowser.banner

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.AppReference
import cz.obrirel.sbrowser.persistance.PersistentConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The browser's banner for the maps app on a maps page. */
@RunWith(RobolectricTestRunner::class)
class MapyBannerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mapsPageOffersTheInstalledMapsAppUntilTheBannerIsClosed() {
        // The maps app is installed, and the software config enables its banner.
        val maps = AppReference.SEZNAM_MAPY.namespace
        val launcher = ComponentName(maps, "$maps.MainActivity")
        // The MAIN/LAUNCHER filter lets the package manager resolve a launch intent for the maps
        // package, and the test expects the started intent's component to be exactly this
        // launcher.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = maps; applicationInfo = ApplicationInfo().apply { packageName = maps } })
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        PersistentConfig.getInstance(app).setEnabledBanners(setOf("mapy"))
        val run = MainScreenRun()

        val url = "https://mapy.cz/zakladni?q=Praha"
        val webView = run.open(url)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        MainScreenRun.idle()

        val banner = MainScreenRun.views(run.activity.window.decorView).single { it.id == R.id.banner && it.isShown }
        val action = banner.findViewById<Button>(R.id.action_btn)!!
        assertEquals(app.getString(R.string.open), action.text.toString())
        // Clearing first makes nextStartedActivity return what the click started, not an activity
        // queued while the main screen was starting.
        shadowOf(app).clearNextStartedActivities()
        action.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(launcher, opened.component)
        assertEquals(url, opened.dataString)

        banner.findViewById<View>(R.id.close_btn)!!.performClick()
        // Two seconds of looper time let delayed main-thread work after the close run before the
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, banner.visibility)
        assertTrue(PersistentConfig.getInstance(app).bannerMapyClosedTimestamp > 0)
    }
}
