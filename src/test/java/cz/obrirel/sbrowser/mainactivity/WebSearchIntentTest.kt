package cz.obrirel.sbrowser.mainactivity

import android.Manifest
import android.app.SearchManager
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** A web search handed to the app (another app's or the launcher's search, typed or spoken) opens the search engine's results in a panel. */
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

    @Test
    fun voiceSearchIntentRecordsAQueryAndOpensItsResults() {
        // a device with a speech recognition service, the app allowed to record
        val app = RuntimeEnvironment.getApplication()
        val recognition = ComponentName("com.example.voice", "com.example.voice.Recognizer")
        shadowOf(app.packageManager).addServiceIfNotPresent(recognition)
        shadowOf(app.packageManager).addIntentFilterForService(recognition, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val voiceApp = ComponentName("com.example.voice", "com.example.voice.VoiceSearch")
        shadowOf(app.packageManager).addActivityIfNotPresent(voiceApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(voiceApp, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        idle()
        // a page open in the browser: what is heard loads in its panel
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page")))
        idle()
        controller.newIntent(Intent(Intent.ACTION_SEARCH))
        idle()

        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("počasí Praha")) })
        idle()
        val loaded = Uri.parse(PanelViewModel.obtain(controller.get()).panelStateNotifier.currentPanel.value?.url)
        assertEquals("search.obrirel.cz", loaded.host)
        assertEquals("počasí Praha", loaded.getQueryParameter("q"))
    }

    private fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
}
