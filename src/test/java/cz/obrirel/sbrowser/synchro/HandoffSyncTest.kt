package cz.obrirel.sbrowser.synchro

import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.MainScreenRun.Companion.views
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.synchro.core.SyncInteractorImpl
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.util.concurrent.CompletableFuture

/**
 * The open panels' sync (handoff) against the sync API's stand-in: the panels of the user's other devices come into
 * the tab list's "My devices" with their device's name, and the account gets this device's. A class of its own, so a
 * JVM of its own (the sync's and the panels' singletons keep the first app's databases).
 */
@RunWith(RobolectricTestRunner::class)
class HandoffSyncTest {

    @Test
    fun theOtherDevicesPanelsComeInWithTheirDevicesNameAndTheAccountGetsThisDevicesOnes() = SyncApiServer().use { server ->
        SyncInteractorImpl.URL = server.url()
        ShadowBuild.setManufacturer("Obrirel")
        ShadowBuild.setModel("Telefon 7")
        // The user's other device with three panels, and a device record without a type, which the list leaves out.
        fun put(key: String, parent: String?, predecessor: String?, value: JSONObject) = server.put("handoff", JSONObject()
            .put("key", key).put("parent_key", parent ?: JSONObject.NULL).put("predecessor_key", predecessor ?: JSONObject.NULL)
            .put("client_time", System.currentTimeMillis()).put("value", value))
        put("office-pc", null, null, JSONObject().put("name", "Kancelář PC").put("type", "desktop"))
        for (i in 1..3) {
            put("office-pc-$i", "office-pc", if (i == 1) null else "office-pc-${i - 1}",
                JSONObject().put("title", "Článek $i").put("url", "https://office.example/$i"))
        }
        put("typeless", null, null, JSONObject().put("name", "Bez typu").put("type", ""))
        put("typeless-1", "typeless", null, JSONObject().put("title", "Skrytý").put("url", "https://typeless.example/"))

        // Two pages in two panels.
        val run = MainScreenRun()
        val activity = run.activity
        run.open("https://www.example.org/a")
        finishPage(run, "https://www.example.org/a", "Stránka A")
        openTabList(activity)
        activity.findViewById<View>(R.id.new_panel_button)!!.performClick()
        idle()
        PanelViewModel.obtain(activity).loadUrl("https://www.example.org/b")
        idle()
        finishPage(run, "https://www.example.org/b", "Stránka B")
        assertEquals(2, PanelViewModel.obtain(activity).panelStateNotifier.panels.value!!.size)

        // Signed in, the sync settings that open after the sign-in turn the open panels' sync on (off the main thread).
        val user = SignInPanel.signInDirectly()
        CompletableFuture.runAsync { HandoffSyncManager.getInstance().login(user, true) }.get()

        // The account holds this device's record with its name, and its two panels.
        val deviceKey = Settings.Secure.getString(Application.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
        fun panelsOfThisDevice() = server.items("handoff").filter { it.optString("parent_key") == deviceKey }
            .map { it.getJSONObject("value").let { value -> value.optString("title") to value.optString("url") } }.sortedBy { it.second }
        val panels = listOf("Stránka A" to "https://www.example.org/a", "Stránka B" to "https://www.example.org/b")
        idleUntil { panelsOfThisDevice() == panels }
        assertEquals(panels, panelsOfThisDevice())
        val device = server.items("handoff").single { it.getString("key") == deviceKey }.getJSONObject("value")
        assertEquals("Obrirel Telefon 7" to "phone", device.optString("name") to device.optString("type"))

        // The tab list's "My devices" shows the other device's panels under its name, from the sign-in's sync; the
        // device without a type is left out.
        openTabList(activity)
        activity.findViewById<TabLayout>(R.id.panel_host_tablayout)!!.getTabAt(0)!!.select()
        val list = activity.findViewById<ExpandableListView>(R.id.handoff_expa)!!
        fun myDevices() = views(list).filterIsInstance<TextView>().filter { it.id == R.id.handoff_group_title || it.id == R.id.title }
            .map { it.text.toString() }
        fun idleUntilShown(expected: List<String>) {
            idleUntil { myDevices() == expected }
            assertEquals(expected, myDevices())
        }
        idleUntilShown(listOf("Panely na Kancelář PC", "Článek 1", "Článek 2", "Článek 3"))

        // The other device opens another page in its third panel; a pull-down on the list syncs again and shows it,
        // the device still under its name, and the spinner stops.
        put("office-pc-3", "office-pc", "office-pc-2", JSONObject().put("title", "Článek 4").put("url", "https://office.example/4"))
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.handoff_swipe_refresh)!!
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 1200f, MotionEvent.ACTION_UP to 1200f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, swipe.width / 2f, y, 0))
        }
        assertTrue(swipe.isRefreshing)
        // The spinner settles, and at its animation's end the layout hands the pull to its listener; Robolectric's
        // animation runner does not tell the view its animation ended, as a device's drawing does.
        idle()
        val spinner = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(swipe)
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        idleUntilShown(listOf("Panely na Kancelář PC", "Článek 1", "Článek 2", "Článek 4"))
        assertFalse(swipe.isRefreshing)
    }

    private fun finishPage(run: MainScreenRun, url: String, title: String) {
        val webView = run.webView()
        // The engine reports the page as loaded, with its title.
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, title)
        idle()
    }

    private fun openTabList(activity: MainActivity) {
        if (activity.findViewById<View>(R.id.panel_manager_view)?.isShown == true) return
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) idle()
    }
}
