/*
 * Checks under Robolectric how SttManager drives Android's SpeechRecognizer and reports to its
 * SttListener. A recognition service is registered in the shadow package manager so the manager
 * can be created. The test then starts recording, drains the main looper, takes the latest shadow
 * recognizer and fires its callbacks by hand. With no recognition service, getInstance returns
 * null.
 */
package cz.obrirel.sbrowser.stt

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class SttManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Turns each listener callback into a string event in arrival order, so a test can compare the
     * whole sequence at once.
     */
    private class Recorder : SttManager.SttListener {
        val events = mutableListOf<String>()
        override fun onSttBeginningOfSpeech() { events += "begin" }
        override fun onSttEndOfSpeech() { events += "end" }
        override fun onSttPartialResult(partial: String) { events += "partial:$partial" }
        override fun onSttReadyForSpeech() { events += "ready" }
        override fun onSttResult(data: String) { events += "result:$data" }
        override fun onSttError(error: Int) { events += "error:$error" }
    }

    /** A device with a speech recognition service. */
    private fun withRecognizer() {
        // The package manager must list a service with an intent filter for
        // RecognitionService.SERVICE_INTERFACE. Without one, getInstance returns null, as the last
        // test shows.
        val service = ComponentName("com.example.voice", "com.example.voice.Recognizer")
        shadowOf(context.packageManager).addServiceIfNotPresent(service)
        shadowOf(context.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
    }

    /**
     * Puts the hypotheses in order, best first, under RESULTS_RECOGNITION, in the form the
     * recognizer callbacks carry them.
     */
    private fun bundleOf(vararg texts: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts))
    }

    @Test
    fun recordingAsksForCzechWebSearchAndReportsTheBestHypothesis() {
        withRecognizer()
        // Non-null here only because withRecognizer added a recognition service.
        val manager = SttManager.getInstance(context)!!
        val recorder = Recorder()
        manager.setSttListener(recorder)
        manager.startRecording()
        // Drained so the recognizer the manager sets up exists before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle()

        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        val intent: Intent = recognizer.lastRecognizerIntent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, intent.action)
        // The request asks for Czech (cs-CZ) with the web-search language model.
        assertEquals("cs-CZ", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH, intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL))

        recognizer.triggerOnReadyForSpeech(Bundle())
        // A partial made only of whitespace reports nothing. Later texts are trimmed, and only the
        // first hypothesis counts: " počasí " reports "počasí", and " počasí Praha " reports
        // "počasí Praha".
        recognizer.triggerOnPartialResults(bundleOf(" "))
        recognizer.triggerOnPartialResults(bundleOf(" počasí ", "pocasi"))
        recognizer.triggerOnResults(bundleOf(" počasí Praha ", "pocasi praha"))
        assertEquals(listOf("ready", "partial:počasí", "result:počasí Praha"), recorder.events)

        manager.abortRecording(context)
        // Aborting the recording destroys the recognizer.
        assertTrue(recognizer.isDestroyed)
    }

    @Test
    fun silenceEndsWithAnEmptyResultAndFailuresWithTheirCode() {
        withRecognizer()
        val manager = SttManager.getInstance(context)!!
        val recorder = Recorder()
        manager.setSttListener(recorder)
        manager.startRecording()
        shadowOf(Looper.getMainLooper()).idle()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // A speech timeout and a no-match error each come out as an empty result, not an error.
        // The network error passes its code through, and results without a RESULTS_RECOGNITION
        // list also give an empty result.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK)
        recognizer.triggerOnResults(Bundle())
        assertEquals(listOf("result:", "result:", "error:${SpeechRecognizer.ERROR_NETWORK}", "result:"), recorder.events)
    }

    @Test
    fun withoutARecognitionServiceThereIsNoManager() {
        // No service was added in this test, so the manager is not created at all.
        assertNull(SttManager.getInstance(context))
    }
}
