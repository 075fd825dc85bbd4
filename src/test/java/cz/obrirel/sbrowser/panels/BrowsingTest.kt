/*
 * Tests browsing in panels on the main screen, with MainScreenRun opening an address into a
 * panel's web view. Robolectric has no web engine, so the tests play its part through the
 * ShadowWebView of that view: they call its recorded web view client and chrome client, its
 * download and long-click listeners, its JavaScript interfaces and the callback of the last script
 * it evaluated. The app's own UI is driven with clicks, and the main looper is idled after each
 * step. Local servers stand in for the phishing list and the translation API, and two shadows at
 * the end record find-in-page calls and the touches the engine gets. openPage and menuRow are
 * shared setup steps.
 */
package cz.obrirel.sbrowser.panels

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import cz.obrirel.sbrowser.browser.NestedScrollingWebView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.MainScreenRun.Companion.views
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffUtils
import cz.obrirel.sbrowser.panels.refaktor.manager.HandoffViewModel
import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper
import android.widget.ExpandableListView
import com.google.android.material.tabs.TabLayout
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import cz.obrirel.sbrowser.translator.TranslatorServer
import cz.obrirel.sbrowser.translator.api.TranslatorApi
import cz.obrirel.sbrowser.translator.api.TranslatorWord
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.phishing.PhishingListObtainer
import cz.obrirel.sbrowser.phishing.PhishingListServer
import cz.obrirel.sbrowser.ssl.SslErrorPageView
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorView
import java.time.Duration
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowJsResult
import org.robolectric.shadows.ShadowWebView
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Web browsing in panels: a link handed to the app opens in a panel's web view; the tab list adds an anonymous panel and shows other devices' panels. */
@RunWith(RobolectricTestRunner::class)
class BrowsingTest {

    @Test
    fun viewIntentOpensInAPanelAndTheTabListAddsAnAnonymousPanel() {
        val run = MainScreenRun()
        val activity = run.activity
        // Captured before the tab list is used, so it can count the panels afterwards.
        val notifier = PanelViewModel.obtain(activity).panelStateNotifier

        val webView = run.open("https://www.example.org/page")
        // Opening an address switches the app to its browser component.
        assertEquals(AppModule.BROWSER, activity.navigationManager.currentAppComponent.value)
        assertEquals("https://www.example.org/page", run.currentUrl)
        assertEquals("https://www.example.org/page", shadowOf(webView).lastLoadedUrl)

        // The bottom bar's panels button opens the tab list over the page.
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        val tabList = activity.findViewById<View>(R.id.panel_manager_view)!!
        assertTrue(tabList.isShown)

        activity.findViewById<View>(R.id.new_anonymous_panel_button)!!.performClick()
        idle()
        // Two panels: the one the address opened and the new anonymous one, which becomes current.
        assertEquals(2, notifier.panels.value!!.size)
        assertTrue(notifier.currentPanel.value!!.isAnonymous)
        assertEquals(true, notifier.isAnonymous.value?.first)
    }

    @Test
    fun theTabListShowsThePanelsOfTheUsersOtherDevicesFiveAtFirst() {
        val run = MainScreenRun()
        val activity = run.activity
        run.open("https://www.example.org/page")
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        // The tab at index 0 shows the panels of other devices, and the data below is posted after
        // it is selected.
        activity.findViewById<TabLayout>(R.id.panel_host_tablayout)!!.getTabAt(0)!!.select()
        // What the panels' sync hands on, rows as its table gives them: two other devices, one with seven panels.
        val now = System.currentTimeMillis().toString()
        // For each device, one row for the device is followed by one row per panel. Each panel row
        // passes the device and the id of the panel before it, or null for the first panel. "pc"
        // gives 1 + 7 rows and "tablet" 1 + 1, ten rows in all.
        val rows = listOf("pc" to 7, "tablet" to 1).flatMap { (device, panels) ->
            listOf(HandoffDataWrapper(device, device, "desktop", null, null, null, null, now)) + (1..panels).map {
                HandoffDataWrapper("$device-$it", null, null, "$device $it", "https://$device.example/$it", device, if (it == 1) null else "$device-${it - 1}", now)
            }
        }
        // The rows are grouped by HandoffUtils and posted to the view model's LiveData, which
        // feeds the list.
        HandoffViewModel.obtain(activity).handoff.value = HandoffUtils.getHandoffDataFromList(rows.toMutableList())
        idle()
        val list = activity.findViewById<ExpandableListView>(R.id.handoff_expa)!!
        fun titles(): List<String> {
            // Robolectric does not lay the list out on its own, so it is measured and laid out at
            // 1080×1920 each time; only the rows that fit become children. Rows without an
            // R.id.title view drop out through mapNotNull, so only panel titles remain.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }
        }
        // The first five panels of the device with more; the fifth row offers the rest.
        assertEquals((1..5).map { "pc $it" } + "tablet 1", titles())
        // After show more, all seven "pc" panels are listed and the tablet's row is unchanged.
        list.findViewById<View>(R.id.handoff_show_more)!!.performClick()
        assertEquals((1..7).map { "pc $it" } + "tablet 1", titles())
    }

    @Test
    fun showMoreOnADeviceLeavesAnotherDeviceOfTheSameNameTrimmed() {
        val run = MainScreenRun()
        val activity = run.activity
        run.open("https://www.example.org/page")
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        activity.findViewById<TabLayout>(R.id.panel_host_tablayout)!!.getTabAt(0)!!.select()
        // Two devices of the same name, six panels each.
        val now = System.currentTimeMillis().toString()
        // Two devices with different ids but the same name "Notebook", each with six panels, so
        // each is cut to five and gets its own show-more row.
        val rows = listOf("home", "work").flatMap { device ->
            listOf(HandoffDataWrapper(device, "Notebook", "desktop", null, null, null, null, now)) + (1..6).map {
                HandoffDataWrapper("$device-$it", null, null, "$device $it", "https://$device.example/$it", device, if (it == 1) null else "$device-${it - 1}", now)
            }
        }
        HandoffViewModel.obtain(activity).handoff.value = HandoffUtils.getHandoffDataFromList(rows.toMutableList())
        idle()
        val list = activity.findViewById<ExpandableListView>(R.id.handoff_expa)!!
        fun shown(): List<View> {
            // Laid out 4000 px tall, so every row of both devices fits on the screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        // Show more on the first device; the other keeps its own row offering its sixth panel.
        shown().first { it.findViewById<View>(R.id.handoff_show_more) != null }.findViewById<View>(R.id.handoff_show_more).performClick()
        // single() fails if both show-more rows vanished or both remain. Exactly one may remain:
        // the second device's, which was not expanded.
        shown().single { it.findViewById<View>(R.id.handoff_show_more) != null }.findViewById<View>(R.id.handoff_show_more).performClick()
        // All six panels of each device, in the order of their devices.
        assertEquals((1..6).map { "home $it" } + (1..6).map { "work $it" }, shown().mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() })
    }

    @Test
    fun backAndForwardMoveThroughThePanelsHistoryAndBackClosesTheTabList() {
        val run = MainScreenRun()
        val activity = run.activity
        val webView = run.open("https://www.example.org/a")
        // The engine records each page it shows in its history; the test plays the engine.
        shadowOf(webView).pushEntryToHistory("https://www.example.org/a")
        // Loading through the view model reaches the current panel's web view, as the next
        // assertion checks.
        PanelViewModel.obtain(activity).loadUrl("https://www.example.org/b")
        idle()
        assertEquals("https://www.example.org/b", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).pushEntryToHistory("https://www.example.org/b")

        // With history behind the page, back moves the web view back instead of leaving the
        // browser.
        activity.onBackPressed()
        idle()
        assertEquals("https://www.example.org/a", webView.url)
        activity.findViewById<View>(R.id.panel_forward)!!.performClick()
        idle()
        assertEquals("https://www.example.org/b", webView.url)

        // Back in the tab list closes the list and leaves the page as it was.
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        assertTrue(activity.findViewById<View>(R.id.panel_manager_view)!!.isShown)
        activity.onBackPressed()
        idle()
        // Passes whether the tab list has been hidden or removed from the view tree (null).
        assertTrue(activity.findViewById<View>(R.id.panel_manager_view)?.isShown != true)
        assertEquals("https://www.example.org/b", webView.url)
        assertEquals(AppModule.BROWSER, activity.navigationManager.currentAppComponent.value)
    }

    @Test
    fun backInTheHistorySearchClosesTheSearchAndThenTheTabList() {
        val run = MainScreenRun()
        val activity = run.activity
        run.open("https://www.example.org/page")
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_panels_layout)!!.performClick()
        idle()
        val tabList = activity.findViewById<PanelHostView>(R.id.panel_manager_view)!!
        // The tab at index 2 is selected before its toolbar's search item is run.
        tabList.findViewById<TabLayout>(R.id.panel_host_tablayout)!!.getTabAt(2)!!.select()
        // Runs the menu item as if it had been tapped.
        tabList.toolbar.menu.performIdentifierAction(R.id.item_search, 0)
        idle()
        val search = tabList.findViewById<View>(R.id.search_view_toolbar)!!
        assertTrue(search.isShown)

        // The first back closes only the search, and the tab list stays shown. The second back
        // then closes the list.
        activity.onBackPressed()
        idle()
        assertFalse(search.isShown)
        assertTrue(tabList.isShown)
        activity.onBackPressed()
        idle()
        assertFalse(tabList.isShown)
    }

    @Test
    @Config(shadows = [FindingWebView::class])
    fun theMenuFindsOnThePageAndSharesIt() {
        val (activity, webView) = openPage("https://www.example.org/cats")
        // The shadow instance attached to this web view, which holds its listener and queries.
        val finder = Shadow.extract<FindingWebView>(webView)

        // Find in page: the query goes to the engine, and its count shows in the search bar.
        menuRow(activity, R.string.menu_find_in_page).performClick()
        idle()
        val pageSearch = activity.findViewById<View>(R.id.panel_fragment_page_search_view)!!
        assertTrue(pageSearch.isShown)
        // Typing into the search field sends the query on, so the last recorded query is "cat".
        pageSearch.findViewById<EditText>(R.id.page_search_edit)!!.setText("cat")
        idle()
        assertEquals("cat", finder.queries.last())
        // In FindListener the match ordinal is zero-based: ordinal 1 of 3 matches is shown as
        // "2/3".
        finder.listener!!.onFindResultReceived(1, 3, true)
        idle()
        assertEquals("2/3", pageSearch.findViewById<TextView>(R.id.page_search_result)!!.text.toString())

        // Share: the page's address goes to the system's share sheet.
        menuRow(activity, R.string.menu_share).performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://www.example.org/cats", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aDownloadTheEngineHandsOnIsQueuedAndItsNotificationOpensTheDownloads() {
        // External storage is reported as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val (activity, webView) = openPage("https://www.example.org/files")
        // The arguments are address, user agent, content disposition (none), MIME type and length.
        // With no content disposition, the title is expected to be the address's last path
        // segment.
        shadowOf(webView).downloadListener.onDownloadStart("http://127.0.0.1:9/files/report.pdf", "UA", null, "application/pdf", 1000)
        idle()
        // The download is queued only after the confirmation dialog's positive button is pressed.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val manager = activity.getSystemService(DownloadManager::class.java)!!
        // Reads the id of the first row of the shadow DownloadManager. use closes the cursor.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        assertEquals(1, shadowOf(manager).requestCount)
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals("http://127.0.0.1:9/files/report.pdf", request.uri.toString())
        assertEquals("report.pdf", request.title)
        assertEquals("application/pdf", request.mimeType)

        // A tap on the download manager's notification reaches the app, which opens the downloads list.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).setPackage(activity.packageName))
        idle()
        // The start is recorded on the application, so the downloads list is expected to be opened
        // from the application's context, not from the activity.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity.application).nextStartedActivity.action)
    }

    @Test
    fun aSiteAskingForHttpAuthenticationGetsTheTypedCredentials() {
        val (_, webView) = openPage("http://intranet.example.org/")
        val answers = mutableListOf<String>()
        // Records each call the dialog makes, so the test can check it answers exactly once.
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answers += "$username:$password" }
            override fun cancel() { answers += "cancel" }
        }
        // The last two arguments are the host and the realm, and the dialog is expected to show
        // for them.
        shadowOf(webView).webViewClient.onReceivedHttpAuthRequest(webView, handler, "intranet.example.org", "Staff")
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.username)!!.setText("anna")
        dialog.findViewById<EditText>(R.id.password)!!.setText("secret")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // One answer, proceed with the typed pair, and no cancel.
        assertEquals(listOf("anna:secret"), answers)
    }

    @Test
    fun theSavePromptAfterAnHttpLoginOffersNeverWhichBlacklistsTheSite() {
        val (_, webView) = openPage("http://intranet.example.org/")
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) {}
            override fun cancel() {}
        }
        shadowOf(webView).webViewClient.onReceivedHttpAuthRequest(webView, handler, "intranet.example.org", "Staff")
        idle()
        val login = ShadowDialog.getLatestDialog() as AlertDialog
        login.findViewById<EditText>(R.id.username)!!.setText("anna")
        login.findViewById<EditText>(R.id.password)!!.setText("secret")
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After the login, the latest dialog is the prompt to save the credentials. Its neutral
        // button is the "never" choice.
        val never = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(View.VISIBLE, never.visibility)
        assertEquals(webView.context.getString(R.string.authorization_never), never.text.toString())
        never.performClick()
        val blacklist = BaseDatabase.getInstance().pwdBlacklistDAO()
        // The blacklist write may finish after the click returns, so the test idles up to 100
        // rounds until the host and realm show up in it.
        for (i in 1..100) { if (blacklist.contains("intranet.example.org", "Staff")) break; idle() }
        assertTrue(blacklist.contains("intranet.example.org", "Staff"))
    }

    @Test
    fun aCertificateErrorOnThePageShowsTheWarningInsteadOfProceeding() {
        val (activity, webView) = openPage("https://www.example.org/shop")
        val answers = mutableListOf<String>()
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        // Both validity dates are Date(0), so the certificate is long past its end and matches the
        // SSL_EXPIRED error.
        val certificate = SslCertificate("CN=www.example.org", "CN=Unknown CA", Date(0), Date(0))
        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler, SslError(SslError.SSL_EXPIRED, certificate, "https://www.example.org/shop"))
        idle()
        assertTrue(views(activity.window.decorView).any { it is SslErrorPageView && it.isShown })
        // Showing the warning calls neither proceed nor cancel on the handler.
        assertEquals(emptyList<String>(), answers)
    }

    @Test
    fun aLinkToASiteOnThePhishingListOpensTheWarningPage() {
        // use closes the server when the block ends, even if an assertion fails.
        PhishingListServer().use { server ->
            server.add("phish.example.net", PhishingHelper.TYPE_PHISHING, "Fake bank", true, "test")
            // Set before openPage, because the main screen fetches the list as it starts.
            PhishingListObtainer.phishingListUrl = server.url()
            val (activity, webView) = openPage("https://www.example.org/news")
            // The main screen fetches the list as it starts.
            for (i in 1..100) { if (PhishingHelper.getInstance().isUrlPhishingSite("https://phish.example.net/")) break; idle() }

            // A link on the page to the listed site: the panel stops and loads the warning page instead.
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://login.phish.example.net/bank"))
            idle()
            val warningPage = shadowOf(webView).lastLoadedUrl
            assertEquals("file:///android_asset/phishing_page.html?url=https://login.phish.example.net/bank", warningPage)
            // The test plays the engine starting the warning page, which is when the panel shows
            // its native error view.
            shadowOf(webView).webViewClient.onPageStarted(webView, warningPage, null)
            idle()
            assertTrue(views(activity.window.decorView).any { it is PhishingPageErrorView && it.isShown })
            // A link to a site off the list loads as usual.
            assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://www.example.com/"))
        }
    }

    @Test
    fun anHttpAddressOfAnHstsHostLoadsAsHttps() {
        // An address handed to the app: as the engine starts the http page, the panel loads it over https.
        val (_, webView) = openPage("http://www.portal.example/weather")
        // openPage has already called onPageStarted with the http address, and that alone made the
        // panel load the https one.
        assertEquals("https://www.portal.example/weather", shadowOf(webView).lastLoadedUrl)
        // So does a link on a page; the list's entries leave out subdomains, and other hosts keep http.
        val client = shadowOf(webView).webViewClient
        // true means the panel took over the link and loaded its https form itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://portal.example/mail"))
        idle()
        assertEquals("https://portal.example/mail", shadowOf(webView).lastLoadedUrl)
        // A subdomain of a host that is upgraded keeps http, and so does an unrelated host.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://news.portal.example/"))
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.example.com/"))
    }

    @Test
    fun aTappedWordIsTranslatedByTheTranslationApiAndShownInAPopup() {
        TranslatorServer().use { server ->
            server.add("cat", "en", "kocka")
            // Points the word lookup at the local server before the page opens.
            TranslatorWord.searchUrl = server.url()
            // The panel readies the translator's page scripts as the engine records a visit (on the mail host's pages:
            // PanelWebViewClient.doUpdateVisitedHistory returns before that step for every other page).
            val url = "https://email.obrirel.cz/help"
            val (activity, webView) = openPage(url)
            shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
            idle()
            // The script the panel evaluated carries a token shaped like a UUID (8-4-4-4-12 hex
            // digits). Each bridge call below must send the same token.
            val token = Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}").find(shadowOf(webView).lastEvaluatedJavascript)!!.value

            // The page's script reports a tapped word through the app's JavaScript interface.
            val bridge = shadowOf(webView).getJavascriptInterface("sbrowserTsBridge") as TranslatorApi
            bridge.jsOnWordClick("""{"token":"$token","word":"cat","pageLanguage":{"hostname":"email.obrirel.cz","metaLanguage":"en"},"position":{"left":1,"top":1,"height":10,"width":20}}""")
            var translation: String? = null
            // The lookup goes through the local server, so the test polls up to 60 idle rounds for
            // the popup with the translated word.
            for (i in 1..60) {
                idle()
                translation = shadowOf(activity.application).latestPopupWindow?.contentView
                    ?.findViewById<TextView>(R.id.translator_word_text)?.text?.toString()
                if (translation != null) break
            }
            assertEquals("kocka", translation)
        }
    }

    @Test
    fun thePageIsTranslatedByTheTranslationApiWhenTheTranslatorButtonIsTapped() {
        TranslatorServer().use { server ->
            server.add("black", "en", "cerna")
            server.add("cat", "en", "kocka")
            // Page translation uses a separate address from word lookup, pageUrl.
            TranslatorApi.translatorUrl = server.pageUrl()
            val url = "https://email.obrirel.cz/help"
            val (activity, webView) = openPage(url)
            shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
            idle()
            val token = Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}").find(shadowOf(webView).lastEvaluatedJavascript)!!.value
            // The page's script reports its language; the address bar then offers the translation.
            val bridge = shadowOf(webView).getJavascriptInterface("sbrowserTsBridge") as TranslatorApi
            // The detect result gives English and marks the page as not an email, which is what
            // brings up the translator button.
            bridge.jsOnDetectDone("""{"type":"response","token":"$token","methodName":"detect","body":{"detectedLanguage":"en","isEmail":false}}""")
            idle()
            val button = activity.findViewById<View>(R.id.btn_layout_translator)!!
            assertTrue(button.isShown)
            button.performClick()
            idle()
            // Tapping the button makes the panel load something that carries the API's address in
            // single quotes.
            assertTrue(shadowOf(webView).lastLoadedUrl.contains("'${server.pageUrl()}'"))

            // The page's script posts its texts to the API through the app, which hands the answer back to the page.
            val texts = JSONObject().put("source", "en").put("target", "cs").put("texts", JSONArray(listOf("A black cat.")))
            val headers = JSONObject().put("Content-Type", "application/json")
            val content = JSONObject().put("method", "POST").put("url", server.pageUrl()).put("headers", headers).put("data", texts.toString())
            // A POST request with id "1". The app sends it to the local server and later hands the
            // answer to the page.
            bridge.jsOnPost(JSONObject().put("token", token).put("requestId", "1").put("content", content).toString())
            var answer = ""
            // The answer comes back as the panel's next load, so the test polls up to 60 rounds
            // for the one that calls onPostResponse.
            for (i in 1..60) { idle(); answer = shadowOf(webView).lastLoadedUrl; if (answer.contains("onPostResponse")) break }
            // The request id, HTTP status 200 and the JSON body with escaped quotes, in which the
            // server has replaced both words it knows.
            assertTrue(answer, answer.contains("""ts.onPostResponse('1', 200, '{\"texts\":[\"A cerna kocka.\"]}"""))
        }
    }

    @Test
    fun aPageTranslationThatFailsIsNotReportedDoneWhenItsTimeoutPasses() {
        val url = "https://email.obrirel.cz/help"
        val (activity, webView) = openPage(url)
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
        idle()
        val token = Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}").find(shadowOf(webView).lastEvaluatedJavascript)!!.value
        val bridge = shadowOf(webView).getJavascriptInterface("sbrowserTsBridge") as TranslatorApi
        bridge.jsOnDetectDone("""{"type":"response","token":"$token","methodName":"detect","body":{"detectedLanguage":"en","isEmail":false}}""")
        idle()
        activity.findViewById<View>(R.id.btn_layout_translator)!!.performClick()
        idle()
        // The page's script reports that the translation failed; its 30 s timeout then passes.
        bridge.jsOnError("""{"token":"$token","message":"failed"}""")
        idle()
        // Advances the looper 31 s, just past the 30 s timeout, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // After a failure, the timeout leaves the state as an error instead of reporting the
        // translation done.
        assertEquals(TranslatorApi.STATE_ERROR, bridge.apiState)
    }

    @Test
    fun aLongPressOnALinkOrAnImageOffersItsChoicesAndOnPlainTextNothing() {
        val (activity, webView) = openPage("https://www.example.org/mine")
        // Under Robolectric there is no web engine and the page's JavaScript does not run: the test plays the engine's
        // part, which tells what lies under the finger (the hit-test result), hands the press to the view's long-click
        // listener, and answers the scripts the app evaluates (the element's kind, then whether a field has focus).
        fun longPress(type: Int, extra: String?, vararg answers: String): AlertDialog? {
            // The dialog shown before this press, so an old dialog is not mistaken for a new one.
            val before = ShadowDialog.getLatestDialog()
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra))
            shadowOf(webView).onLongClickListener.onLongClick(webView)
            // Each answer goes to the callback of the script evaluated most recently. Answers are
            // JSON-encoded, as evaluateJavascript hands them back, hence "\"LINK\"".
            answers.forEach { shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(it) }
            idle()
            // null when the press opened no new dialog, or the dialog is not showing.
            return (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== before && it.isShowing }
        }
        // The labels of the dialog's list items, in order.
        fun choices(dialog: AlertDialog) = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        fun choose(dialog: AlertDialog, choice: String) {
            dialog.listView.performItemClick(null, choices(dialog).indexOf(choice), 0)
            idle()
        }
        fun title(dialog: AlertDialog) = dialog.findViewById<TextView>(R.id.custom_title)!!.text.toString()

        val link = "https://www.example.org/other"
        val linkDialog = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "\"LINK\"")!!
        assertEquals(link, title(linkDialog))
        choose(linkDialog, "Open in the background")
        // Opening in the background adds a panel for the link and keeps the first one. The two are
        // compared as a set because their order is not checked.
        val panels = PanelViewModel.obtain(activity).panelStateNotifier.panels.value!!
        assertEquals(setOf("https://www.example.org/mine", link), panels.map { it.url }.toSet())
        choose(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "\"LINK\"")!!, "Copy the link")
        assertEquals(link, activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

        val image = "https://www.example.org/cat.png"
        // An image takes two answers: its kind, then "false" for whether a field has focus.
        val imageDialog = longPress(WebView.HitTestResult.IMAGE_TYPE, image, "\"IMAGE\"", "false")!!
        assertEquals(image, title(imageDialog))
        assertEquals(listOf("Save the image", "Open the image"), choices(imageDialog))
        choose(imageDialog, "Open the image")
        assertEquals(image, shadowOf(webView).lastLoadedUrl)

        // An unknown target with no answers brings up no dialog.
        assertNull(longPress(WebView.HitTestResult.UNKNOWN_TYPE, null))
    }

    @Test
    fun aSitesRepeatedDialogsAreAnsweredAsTheUserChose() {
        val url = "https://www.example.org/form"
        val (_, webView) = openPage(url)
        val client = shadowOf(webView).webChromeClient
        val engine = JsResult.ResultReceiver {}
        // The site's first dialog is left to the engine; the app shows its own for the later ones.
        assertFalse(client.onJsConfirm(webView, url, "Send the form?", JsResult(engine)))
        fun answer(result: JsResult, choose: (AlertDialog) -> Unit): String {
            // true means the app shows its own dialog for this request.
            assertTrue(if (result is JsPromptResult) client.onJsPrompt(webView, url, "Your name?", "", result)
                else client.onJsConfirm(webView, url, "Send the form?", result))
            idle()
            choose(ShadowDialog.getLatestDialog() as AlertDialog)
            idle()
            // Robolectric's JsResult records a cancel, where the engine's would report it.
            return if (Shadow.extract<ShadowJsResult>(result).wasCancelled()) "cancel"
                else if (result.result) (result as? JsPromptResult)?.stringResult ?: "ok" else "none"
        }
        assertEquals("ok", answer(JsResult(engine)) { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() })
        assertEquals("cancel", answer(JsResult(engine)) { it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() })
        // Dismissing the dialog without a button also counts as cancel.
        assertEquals("cancel", answer(JsResult(engine)) { it.cancel() })
        assertEquals("Anna", answer(JsPromptResult(engine)) {
            // single() makes sure the prompt dialog has exactly one text field.
            views(it.window!!.decorView).filterIsInstance<EditText>().single().setText("Anna")
            it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        })
    }

    @Test
    fun aTelephoneLinkWithNoDialerOnTheDeviceLeavesThePageAsItWas() {
        val (activity, webView) = openPage("https://www.example.org/contact")
        // The device has no app for the link, so the system refuses to start one.
        shadowOf(activity.application).checkActivities(true)
        // The panel takes the tel: link itself and does not hand it to the engine.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:+420123456789"))
        idle()
        // The failed start leaves no error page: the last load is still the page's address.
        assertEquals("https://www.example.org/contact", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    @Config(shadows = [TouchedWebView::class])
    fun aDragTheParentPartlyTakesReachesThePageInOneFrameToTheLift() {
        // A parent that takes the first 50 px of an upward drag by moving the page up, as a hiding bar does.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = object : FrameLayout(activity) {
            override fun onStartNestedScroll(child: View, target: View, axes: Int) = true
            override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
                // dy is clamped to between 0 and 50 + top, so at most 50 px in total is taken. On
                // the first move up of 60 px, top is 0, so 50 is taken and the page moves to top
                // -50. After that the bound is 0, and the later move back down (negative dy) is
                // clamped to 0.
                consumed[1] = dy.coerceIn(0, 50 + target.top)
                target.offsetTopAndBottom(-consumed[1])
            }
        }
        val page = NestedScrollingWebView(activity)
        parent.addView(page, 1080, 1920)
        activity.setContentView(parent)
        idle()
        val time = SystemClock.uptimeMillis()
        // The finger moves 60 px up, then stays where it is (50 px lower on the page the parent moved) and lifts.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 440f, MotionEvent.ACTION_MOVE to 490f, MotionEvent.ACTION_UP to 490f)) {
            page.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 540f, y, 0))
        }
        // The engine gets the last move and the lift at the same place.
        val touches = Shadow.extract<TouchedWebView>(page).touches
        assertEquals(touches[2], touches[3])
    }

    /**
     * Opens the address in a new main screen and plays the engine's start, finish and title for
     * it, so the panel shows a loaded page before the test starts.
     */
    private fun openPage(url: String): Pair<MainActivity, WebView> {
        val run = MainScreenRun()
        val webView = run.open(url)
        // The engine reports the page as loaded (its title is its address).
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, url)
        idle()
        return run.activity to webView
    }

    /**
     * Opens the bottom bar's menu and finds the row whose text matches title. It then walks up the
     * row's parents to the first view with a click listener, because the clickable view is a
     * container, not the label. single() fails if no label matches or more than one does.
     */
    private fun menuRow(activity: MainActivity, title: Int): View {
        activity.findViewById<View>(R.id.bottom_bar)!!.findViewById<View>(R.id.bottom_bar_menu)!!.performClick()
        idle()
        val menu = shadowOf(activity.application).latestPopupWindow.contentView
        return views(menu).filterIsInstance<TextView>().single { it.text.toString() == activity.getString(title) }
            .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() } }
    }
}

/** Robolectric's web view with the engine's find-in-page calls recorded, so a test can play the engine's answer. */
@Implements(WebView::class)
class FindingWebView : ShadowWebView() {
    /**
     * Set by the app through setFindListener, so the test can hand in the engine's result.
     */
    var listener: WebView.FindListener? = null
    /**
     * Every query passed to findAllAsync, in the order it came.
     */
    val queries = mutableListOf<String>()

    @Implementation
    protected fun setFindListener(findListener: WebView.FindListener?) { listener = findListener }

    @Implementation
    protected fun findAllAsync(query: String) { queries += query }
}

/** Robolectric's web view with the y of each touch the engine gets recorded; the engine takes each touch, as a page does. */
@Implements(WebView::class)
class TouchedWebView : ShadowWebView() {
    val touches = mutableListOf<Float>()

    /**
     * methodName binds this shadow to WebView.onTouchEvent even though the function has another
     * name. Returning true takes every event, as a page that handles touches does.
     */
    @Implementation(methodName = "onTouchEvent")
    protected fun handleTouch(event: MotionEvent): Boolean { touches += event.y; return true }
}
