package cz.obrirel.sbrowser.mainactivity

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web search handed to the app (another app's or the launcher's search) opens the search engine's results in a panel. */
@RunWith(RobolectricTestRunner::class)
class WebSearchIntentTest {

    @Test
    fun webSearchIntentOpensTheResultsInAPanel() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        val activity = controller.get()
        idle()
        controller.newIntent(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "modra kocka"))
        idle()

        assertEquals(AppModule.BROWSER, activity.navigationManager.currentAppComponent.value)
        val loaded = Uri.parse(PanelViewModel.obtain(activity).panelStateNotifier.currentPanel.value?.url)
        assertEquals("search.obrirel.cz", loaded.host)
        assertEquals("modra kocka", loaded.getQueryParameter("q"))
    }

    private fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
}
