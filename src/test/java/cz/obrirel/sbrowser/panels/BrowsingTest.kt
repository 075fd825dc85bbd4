package cz.obrirel.sbrowser.panels

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Web browsing in panels: a link handed to the app opens in a panel's web view; the tab list adds an anonymous panel. */
@RunWith(RobolectricTestRunner::class)
class BrowsingTest {

    @Test
    fun viewIntentOpensInAPanelAndTheTabListAddsAnAnonymousPanel() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()
        idle()
        val notifier = PanelViewModel.obtain(activity).panelStateNotifier

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page")))
        idle()
        assertEquals(AppModule.BROWSER, activity.navigationManager.currentAppComponent.value)
        assertEquals("https://www.example.org/page", notifier.currentPanel.value?.url)
        val webView = webViews(activity.window.decorView).single { it.isShown }
        assertEquals("https://www.example.org/page", shadowOf(webView).lastLoadedUrl)

        // The bottom bar's panels button opens the tab list over the page.
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        val tabList = activity.findViewById<View>(R.id.panel_manager_view)!!
        assertTrue(tabList.isShown)

        activity.findViewById<View>(R.id.new_anonymous_panel_button)!!.performClick()
        idle()
        assertEquals(2, notifier.panels.value!!.size)
        assertTrue(notifier.currentPanel.value!!.isAnonymous)
        assertEquals(true, notifier.isAnonymous.value?.first)
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() {
        // The tab list adds panels on a background dispatcher and hands them to the main thread.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
}
