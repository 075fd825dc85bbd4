package cz.obrirel.sbrowser.trendingtopics

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.search.SearchSuggestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Trending topics: the empty address bar offers the day's topics from their API, and a topic opens its page. */
@RunWith(RobolectricTestRunner::class)
class TrendingTopicsTest {

    @Test
    fun emptyAddressBarOffersTheTopicsThatOpenTheirPages() {
        SearchSuggestServer().use { server ->
            server.addTopic("Volby do sněmovny", "https://zpravy.example/volby", "https://img.example/volby.png")
            server.addTopic("Mistrovství v hokeji", "https://sport.example/hokej", "https://img.example/hokej.png")
            TrendingTopicsView.apiUrl = server.url() + "/krasty"

            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            val activity = controller.get()
            idle()
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page")))
            idle()
            val searchView = activity.findViewById<View>(R.id.panel_address_bar)!!.findViewById<SearchView>(R.id.search_view)!!
            searchView.findViewById<View>(R.id.search_view_touch_to_focus_view)!!.performClick()

            val list = waitForList(activity.window.decorView, "Mistrovství v hokeji")
            val shown = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }
            assertTrue(shown.toString(), shown.containsAll(listOf("Volby do sněmovny", "Mistrovství v hokeji")))

            val position = shown.indexOf("Volby do sněmovny")
            list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position))
            idle()
            val webView = webViews(activity.window.decorView).single { it.isShown }
            assertEquals("https://zpravy.example/volby", shadowOf(webView).lastLoadedUrl)
        }
    }

    private fun waitForList(root: View, text: String): ListView {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            val list = lists(root).firstOrNull { list ->
                (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() == text }
            }
            if (list != null || System.currentTimeMillis() > deadline) return list ?: lists(root).first()
        }
    }

    private fun lists(view: View): List<ListView> = when (view) {
        is ListView -> if (view.isShown) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
}
