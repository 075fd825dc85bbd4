package cz.obrirel.sbrowser.games

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen opens the games menu page (an asset); the page's play buttons open the games' pages. */
@RunWith(RobolectricTestRunner::class)
class GamesTest {

    @Test
    fun gamesMenuOpensAndItsPlayButtonLoadsTheGame() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        activity.flowHandler.openGames(Games.Url.MENU)
        shadowOf(Looper.getMainLooper()).idle()

        val webView = activity.findViewById<WebView>(R.id.games_webview)!!
        assertEquals(Games.Url.MENU, shadowOf(webView).lastLoadedUrl)
        val menu = activity.assets.open("menu.html").bufferedReader().readText()
        assertTrue(menu.contains("sbrowser_games.gamesPlay('sudoku')"))

        // What the menu page's buttons call; each game is a page of the app's assets that keeps its score in the
        // app's storage and reports it when the player leaves.
        for ((game, url) in listOf(Games.Type.SUDOKU to Games.Url.SUDOKU, Games.Type.SOLITAIRE to Games.Url.SOLITAIRE)) {
            (shadowOf(webView).getJavascriptInterface("sbrowser_games") as GamesInterface).gamesPlay(game)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
            val page = activity.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
            assertTrue(page.contains("api.storage_set(\"$game.played\"") && page.contains("api.submitUsageStatistics(\"$game\""))
        }
    }

    @Test
    fun gamesActivityMenuPlayButtonLoadsTheGame() {
        val activity = Robolectric.buildActivity(GamesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = activity.findViewById<WebView>(R.id.games_webview)!!
        (shadowOf(webView).getJavascriptInterface("sbrowser_games") as GamesInterface).gamesPlay(Games.Type.SUDOKU)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Games.Url.SUDOKU, shadowOf(webView).lastLoadedUrl)
    }
}
