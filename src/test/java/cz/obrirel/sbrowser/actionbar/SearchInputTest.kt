package cz.obrirel.sbrowser.actionbar

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.MainScreenRun.Companion.views
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import android.widget.ListView
import android.widget.TextView
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import cz.obrirel.sbrowser.search.SearchSuggestServer
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.SeznamSuggestionsLoader
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.TrendingTopicsLoader
import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.auth.SignInFlow
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.preferences.PreferencesActivity
import cz.obrirel.sbrowser.preferences.SecretPreferencesActivity
import cz.obrirel.sbrowser.qr.QrActivity
import cz.obrirel.sbrowser.seznamsoftware.PartnerConfigServer
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.stt.SttDialog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search input: a query typed into the browser's address bar and submitted loads the search engine's results page; the bar suggests and completes as the user types. */
@RunWith(RobolectricTestRunner::class)
class SearchInputTest {

    /** The search change lives in the app's config, which the next test of this process keeps. */
    @After
    fun searchWithTheDefaultEngine() = PersistentConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setSearchChangeEnabled(false)

    @Test
    fun submittedQueryLoadsTheSearchEnginesUrl() {
        val (activity, searchView) = focusedAddressBar()
        val input = searchView.findViewById<EditText>(R.id.search_view_input)!!
        idle()
        input.setText("kocka")
        idle()
        // The keyboard's Enter, as the text field hands it to its editor action listener.
        searchView.onEditorAction(input, EditorInfo.IME_NULL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idle()

        // The query goes to the search engine in the current panel, marked as typed by the user (su=e).
        val webView = views(activity.window.decorView).filterIsInstance<WebView>().single { it.isShown }
        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("search.obrirel.cz", loaded.host)
        assertEquals("kocka", loaded.getQueryParameter("q"))
        assertEquals("e", loaded.getQueryParameter("su"))
        assertEquals(loaded.toString(), PanelViewModel.obtain(activity).panelStateNotifier.currentPanel.value?.url)
    }

    @Test
    fun theFocusedAddressBarOffersTrendingTopicsThenRemoteSuggestionsForTheTypedText() {
        SearchSuggestServer().use { server ->
            server.addTopic("Mistrovstvi sveta", "https://www.example.org/ms", "https://www.example.org/ms.png")
            server.addPhrase("kocka")
            server.addPhrase("kockodan")
            server.addPhrase("pes")
            SeznamSuggestionsLoader.SUGGESTION_URL = server.url() + "/fulltext/cs?format=json2-sbrowser&highlight=1&count=%s&phrase=%s"
            TrendingTopicsLoader.TRENDING_URL = server.url() + "/krasty"
            val (activity, searchView) = focusedAddressBar()

            // With nothing typed the suggestions are the trending topics.
            assertEquals(listOf("Mistrovstvi sveta" to Suggestion.TYPE_TRENDING_TOPICS), suggestions(activity) { it.isNotEmpty() })

            // Typed text gets the search service's suggestions, after the typed query itself.
            searchView.findViewById<EditText>(R.id.search_view_input)!!.setText("koc")
            assertEquals(
                listOf("koc", "kocka", "kockodan").map { it to Suggestion.TYPE_SEZNAM },
                suggestions(activity) { list -> list.any { it.first == "kocka" } }.filter { it.second == Suggestion.TYPE_SEZNAM })
        }
    }

    @Test
    fun theTypedStartOfARemoteSuggestionIsShownBold() {
        SearchSuggestServer().use { server ->
            server.addPhrase("kocka")
            SeznamSuggestionsLoader.SUGGESTION_URL = server.url() + "/fulltext/cs?format=json2-sbrowser&highlight=1&count=%s&phrase=%s"
            val (activity, searchView) = focusedAddressBar()
            searchView.findViewById<EditText>(R.id.search_view_input)!!.setText("koc")
            suggestions(activity) { list -> list.any { it.first == "kocka" } }

            // The row shows the typed "koc" bold, the rest plain.
            val list = activity.findViewById<ListView>(R.id.list)!!
            val row = (0 until list.adapter.count).single { (list.adapter.getItem(it) as Suggestion).title == "kocka" }
            val title = list.adapter.getView(row, null, list).findViewById<TextView>(R.id.title)!!.text as Spanned
            val bold = title.getSpans(0, title.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
            assertEquals(listOf(0 to 3), bold.map { title.getSpanStart(it) to title.getSpanEnd(it) })
        }
    }

    @Test
    fun typedStartOfAVisitedAddressIsCompletedInPlace() {
        // A visit, as the browser records it (off the main thread).
        Completable.fromAction {
            BaseDatabase2.getInstance().historyDAO().save(History("https://vlaky.example/odjezdy", "Odjezdy vlaků", 1, History.DEFAULT_COLOR, 0))
        }.subscribeOn(Schedulers.io()).blockingAwait()

        val input = focusedAddressBar().second.findViewById<EditText>(R.id.search_view_input)!!
        idle()
        input.setText("vla")
        input.setSelection(3)
        idle()

        // The rest of the address is appended and selected, the cursor after the typed text.
        assertEquals("vlaky.example", input.text.toString().substringBefore('/'))
        assertEquals(3, input.selectionEnd.coerceAtMost(input.selectionStart))
        assertEquals(input.text.length, maxOf(input.selectionStart, input.selectionEnd))
    }

    @Test
    fun aVisitedAddressSuggestedFromHistoryShowsItsDeleteButton() {
        Completable.fromAction {
            BaseDatabase2.getInstance().historyDAO().save(History("https://vlaky.example/odjezdy", "Odjezdy vlaků", 1, History.DEFAULT_COLOR, 0))
        }.subscribeOn(Schedulers.io()).blockingAwait()
        val (activity, searchView) = focusedAddressBar()
        searchView.findViewById<EditText>(R.id.search_view_input)!!.setText("vla")
        suggestions(activity) { list -> list.any { it.second == Suggestion.TYPE_HISTORY || it.second == Suggestion.TYPE_HISTORY_AGR } }

        val list = activity.findViewById<ListView>(R.id.list)!!
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Suggestion).type.let { t -> t == Suggestion.TYPE_HISTORY || t == Suggestion.TYPE_HISTORY_AGR } }
        assertEquals(View.VISIBLE, list.adapter.getView(row, null, list).findViewById<View>(R.id.btn_item_delete)!!.visibility)
    }

    @Test
    fun theFocusedAddressBarOffersVoiceInputAndTheQrReader() {
        // a device with speech recognition, the app allowed to record
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val recognition = ComponentName("com.example.voice", "com.example.voice.Recognizer")
        shadowOf(app.packageManager).addServiceIfNotPresent(recognition)
        shadowOf(app.packageManager).addIntentFilterForService(recognition, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val voiceApp = ComponentName("com.example.voice", "com.example.voice.VoiceSearch")
        shadowOf(app.packageManager).addActivityIfNotPresent(voiceApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(voiceApp, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (activity, _) = focusedAddressBar()
        while (shadowOf(activity).nextStartedActivity != null) { /* what the start opened */ }

        // The mini speed navigation under the address bar leads with the voice and QR entries.
        val entries = activity.findViewById<RecyclerView>(R.id.recycler_speed_navigation)!!
        val end = System.currentTimeMillis() + 10_000
        while (entries.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) idle()
        fun entry(title: Int): View {
            entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            entries.layout(0, 0, entries.measuredWidth, entries.measuredHeight)
            return views(entries).filterIsInstance<android.widget.TextView>().single { it.text == activity.getString(title) }
                .let { text -> generateSequence(text as View) { it.parent as? View }.first { it.parent == entries } }
        }
        entry(R.string.qr_title).performClick()
        idle()
        assertEquals(QrActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        entry(R.string.speed_dial_voice_search).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is SttDialog)
    }

    @Test
    fun theSearchEngineAllowedInTheHiddenSettingsIsOfferedInSettingsAndTakesTheTypedQueries() = PartnerConfigServer().use { server ->
        // The partner configuration served at the start names two default speed-dial sites and lets the search engine change.
        server.addSpeedDialSite("zpravy.example")
        server.addSpeedDialSite("pocasi.example")
        server.setMaster("forceSeznamSearch", "0")
        val (activity, searchView, run) = configuredStart(server)

        // The first run keeps the sites as the recent ones, in history (the first one newest).
        assertEquals(listOf("zpravy.example", "pocasi.example"), PersistentConfig.getInstance(activity).defaultRVItems)
        val sites = listOf("https://zpravy.example", "https://pocasi.example")
        assertEquals(sites, BaseDatabase2.getInstance().historyDAO().allObjects.filter { it.url in sites }.sortedByDescending { it.lastVisit }.map { it.url })
        fun submit(text: String) {
            searchView.findViewById<View>(R.id.search_view_touch_to_focus_view)!!.performClick()
            val input = searchView.findViewById<EditText>(R.id.search_view_input)!!
            input.setText(text)
            idle()
            searchView.onEditorAction(input, EditorInfo.IME_NULL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            idle()
        }
        while (shadowOf(activity).nextStartedActivity != null) { /* what the start opened */ }

        // about:seznam opens the hidden settings, where the search change is switched on.
        submit("about:seznam")
        val hidden = shadowOf(activity).nextStartedActivity
        assertEquals(SecretPreferencesActivity::class.java.name, hidden.component?.className)
        SignInFlow.clickComposeText(Robolectric.buildActivity(SecretPreferencesActivity::class.java, hidden).setup().get(), "Search change")

        // Settings now offer the search engine; DuckDuckGo is chosen.
        run.send(Intent(Intent.ACTION_VIEW, Uri.parse("sbrowser://deeplinks.example/settings")))
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val engine = (settings.supportFragmentManager.findFragmentByTag("preference") as PreferenceFragmentCompat)
            .findPreference<ListPreference>("pref_search_engine")!!
        assertTrue(engine.isVisible)
        val duckDuckGo = SearchChangeUtils.SearchProvider.DUCKDUCKGO.id.toString()
        if (engine.callChangeListener(duckDuckGo)) engine.value = duckDuckGo

        // A query typed into the address bar goes to the chosen engine.
        submit("kocka")
        assertEquals("https://duckduckgo.com/?q=kocka", shadowOf(run.webView()).lastLoadedUrl)
    }

    @Test
    fun thePartnerConfigurationThatForcesTheDefaultSearchKeepsTheEngineRowHidden() = PartnerConfigServer().use { server ->
        server.addSpeedDialSite("zpravy.example")
        server.setMaster("forceSeznamSearch", "0")
        // The app's partner's own file, read after the master file, forces the default search.
        server.setForPartner(SeznamSoftware.DEFAULT_PARTNER_ID, "forceSeznamSearch", "1")
        val (activity, _, run) = configuredStart(server)
        val config = PersistentConfig.getInstance(activity)
        assertEquals(listOf("zpravy.example"), config.defaultRVItems)
        // The hidden settings' switch, left on from an earlier configuration that allowed the change.
        config.setSearchChangeEnabled(true)

        run.send(Intent(Intent.ACTION_VIEW, Uri.parse("sbrowser://deeplinks.example/settings")))
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertFalse((settings.supportFragmentManager.findFragmentByTag("preference") as PreferenceFragmentCompat)
            .findPreference<ListPreference>("pref_search_engine")!!.isVisible)
    }

    /** [focusedAddressBar] with the partner configuration that [server] serves, once the start has applied it. */
    private fun configuredStart(server: PartnerConfigServer): Triple<MainActivity, SearchView, MainScreenRun> {
        val config = PersistentConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        config.setConfigUrl(server.url())
        val start = focusedAddressBar()
        // The installation's id is stored once the configuration is applied.
        val end = System.currentTimeMillis() + 20_000
        while (config.ssid.isEmpty() && System.currentTimeMillis() < end) idle()
        return start
    }

    /** The main screen with a page open in a panel, its address bar tapped for typing. */
    private fun focusedAddressBar(): Triple<MainActivity, SearchView, MainScreenRun> {
        val run = MainScreenRun()
        val activity = run.activity
        run.open("https://www.example.org/page")
        val searchView = activity.findViewById<View>(R.id.panel_address_bar)!!.findViewById<SearchView>(R.id.search_view)!!
        searchView.findViewById<View>(R.id.search_view_touch_to_focus_view)!!.performClick()
        return Triple(activity, searchView, run)
    }

    /** The suggestion list's rows (title, type) once [ready] holds for them. */
    private fun suggestions(activity: MainActivity, ready: (List<Pair<String, Int>>) -> Boolean): List<Pair<String, Int>> {
        var rows = emptyList<Pair<String, Int>>()
        for (i in 1..60) {
            idle()
            val list = activity.findViewById<ListView>(R.id.list) ?: continue
            rows = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Suggestion).let { s -> s.title to s.type } }
            if (ready(rows)) return rows
        }
        return rows
    }

}
