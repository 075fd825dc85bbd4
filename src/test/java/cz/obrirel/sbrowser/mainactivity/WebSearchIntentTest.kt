/*
 * Feeds search intents to the main screen through MainScreenRun and checks the module shown and
 * the URL loaded. A typed ACTION_WEB_SEARCH carries its query in SearchManager.QUERY and must load
 * the search host with that query as q. A bare ACTION_SEARCH is sent on a device with a
 * recognition service, a voice-search activity and the microphone granted, and it must start
 * listening. The test then hands the latest ShadowSpeechRecognizer a result and expects that
 * result to load the same way.
 */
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
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.MainScreenRun.Companion.idle
import cz.obrirel.sbrowser.navigation.AppModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** A web search handed to the app (another app's or the launcher's search, typed or spoken) opens the search engine's results in a panel. */
@RunWith(RobolectricTestRunner::class)
class WebSearchIntentTest {

    @Test
    fun webSearchIntentOpensTheResultsInAPanel() {
        val run = MainScreenRun()
        run.send(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "modra kocka"))

        // A web search switches the main screen to the browser module.
        assertEquals(AppModule.BROWSER, run.activity.navigationManager.currentAppComponent.value)
        val loaded = Uri.parse(run.currentUrl)
        assertEquals("search.obrirel.cz", loaded.host)
        // getQueryParameter decodes the value, so the encoded space compares as a plain space.
        assertEquals("modra kocka", loaded.getQueryParameter("q"))
    }

    @Test
    fun voiceSearchIntentRecordsAQueryAndOpensItsResults() {
        // a device with a speech recognition service, the app allowed to record
        val app = RuntimeEnvironment.getApplication()
        val recognition = ComponentName("com.example.voice", "com.example.voice.Recognizer")
        // Both a service behind the RecognitionService filter and an activity handling
        // ACTION_RECOGNIZE_SPEECH are registered for voice input.
        shadowOf(app.packageManager).addServiceIfNotPresent(recognition)
        shadowOf(app.packageManager).addIntentFilterForService(recognition, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val voiceApp = ComponentName("com.example.voice", "com.example.voice.VoiceSearch")
        shadowOf(app.packageManager).addActivityIfNotPresent(voiceApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(voiceApp, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val run = MainScreenRun()
        // a page open in the browser: what is heard loads in its panel
        run.open("https://www.example.org/page")
        run.send(Intent(Intent.ACTION_SEARCH))

        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("počasí Praha")) })
        idle()
        val loaded = Uri.parse(run.currentUrl)
        assertEquals("search.obrirel.cz", loaded.host)
        // The non-ASCII query must come back unchanged after URL encoding and decoding.
        assertEquals("počasí Praha", loaded.getQueryParameter("q"))
    }
}
