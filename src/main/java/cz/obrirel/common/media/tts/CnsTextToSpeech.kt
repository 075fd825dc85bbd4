/*
 * Wraps an Android TextToSpeech engine that reads Czech text and reports each stage back to a
 * TtsPlaybackManager held only weakly. start() creates the engine, and onInit checks for a Czech
 * locale, applies pitch and rate, installs the utterance listener and speaks any pending
 * quickSpeak text. speak() enqueues an initiator's parts, recording each as (stringId, part) in
 * textsForTts and as (stringId, index) in a deque. The listener takes entries off that deque in
 * enqueue order to report part starts, completions, progress and the end of reading. stop() clears
 * all of this and shuts the engine down, so start() must run again before anything can be spoken.
 */
package cz.obrirel.common.media.tts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import cz.obrirel.common.tts.IReadableByTTS
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Locale

class CnsTextToSpeech(ttsManager: TtsPlaybackManager) : TextToSpeech.OnInitListener {
    private var mTextToSpeech: TextToSpeech?= null

    /**
     * Every callback goes through get()?., so once the manager has been collected, events are
     * silently dropped.
     */
    private val ttsManager : WeakReference<TtsPlaybackManager> = WeakReference(ttsManager)

    /**
     * Holds (initiator stringId, part index) per queued utterance in speak order; onStart peeks
     * the head and onDone/onError remove it, assuming the engine finishes utterances in that
     * order. Every access locks on this deque because the listener callbacks and speak() both use
     * it.
     */
    private val currentInitiatorHashes = ArrayDeque<Pair<String, Int>>()

    private var mTag: String = "CnsTextToSpeech"
    /**
     * Holds (initiator stringId, part text) for everything queued since the last flush;
     * resumeSpeak re-speaks from it and updateProgress measures against it.
     */
    var textsForTts = mutableListOf<Pair<String,String>>()

    /**
     * Kept so that a rate chosen before the engine exists is applied in onInit.
     */
    var requestedSpeed = 1.0f

    /**
     * Holds the fraction of queued characters still unread after the last finished part, not a
     * 0–100 value.
     */
    var ttsPercentage = 0f

    /**
     * resumeSpeak starts re-enqueueing at this index of textsForTts, so it must stay within
     * 0..textsForTts.size.
     */
    var lastReadPartPos = 0

    var active = false

    /**
     * Limits the install-data prompt to once per instance; it is only set when an activity was
     * available to launch it.
     */
    private var didPromptInstall = false

    var started = false

    private var isPrepared = false

    /**
     * Cleared by start() and set only after onInit has fully configured the engine; quickSpeak
     * uses it to choose between speaking now and deferring.
     */
    private var engineReady = false

    private var pendingQuickText: String? = null

    companion object {
        private const val DEFAULT_TTS_ENGINE = "com.google.android.tts"
        private const val ACT_CHECK_TTS_DATA = 1000
        private const val CS_LOCALE = "cs"

        /**
         * Stays null until the probe engine started by initTTSInfo reports back.
         */
        var canUseCsTTS: Boolean? = null
            private set

        internal fun initTTSInfo(context: Context) {
            var ktts: TextToSpeech? = null
            // ktts is a var declared first so the listener can refer to the engine it is being
            // passed to and shut it down afterwards.
            ktts = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
                if(status == TextToSpeech.SUCCESS) {
                    var locale : Locale ?= null

                    // Takes the first available locale whose language is Czech, regardless of
                    // country.
                    for(csLocale in Locale.getAvailableLocales()) {
                        if(csLocale.language == CS_LOCALE) {
                            locale = csLocale
                            break
                        }
                    }
                    val result = ktts?.isLanguageAvailable(locale)
                    canUseCsTTS = result != TextToSpeech.LANG_NOT_SUPPORTED
                } else {
                    // An engine that fails to initialise still leaves canUseCsTTS true; only an
                    // explicit LANG_NOT_SUPPORTED makes it false.
                    canUseCsTTS = true
                }
                ktts?.shutdown()
                ktts = null
            }, DEFAULT_TTS_ENGINE)
        }
    }

    private fun prepare() {
        val checkIntent = Intent()
        checkIntent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA

        // Without a live manager activity the check is skipped and isPrepared stays false, so the
        // next start() tries again.
        val activity = ttsManager.get()?.activity ?: return
        try {
            activity.startActivityForResult(checkIntent, ACT_CHECK_TTS_DATA)
            isPrepared = true
        } catch (ex: RuntimeException) {
            isPrepared = false
            ex.printStackTrace()
            ttsManager.get()?.onTTSFailed(6)
        }
    }


    fun changeSpeed(speed: Float): Int{
        requestedSpeed = speed
        // If nothing is being spoken, the new rate is simply set. Otherwise the queue is stopped
        // and re-enqueued from lastReadPartPos so that the new rate takes effect. Returns the
        // engine's result, or -1 when no engine exists.
        return if(mTextToSpeech?.isSpeaking != true) {
            setSpeechRate(speed)
        } else {
            pause()
            val speechRateResult = setSpeechRate(speed)
            resumeSpeak()

            speechRateResult
        }
    }

    private fun setSpeechRate(speechRate: Float): Int {
        return mTextToSpeech?.setSpeechRate(speechRate) ?: -1
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            if (mTextToSpeech != null) {
                // An engine that is already speaking is reported as busy and left unconfigured, so
                // engineReady stays false.
                if(mTextToSpeech!!.isSpeaking) {
                    ttsManager.get()?.onTTSBusy()
                    return
                }
                var locale : Locale ?= null

                for(csLocale in Locale.getAvailableLocales()) {
                    if(csLocale.language == CS_LOCALE) {
                        locale = csLocale
                        break
                    }
                }

                val result = mTextToSpeech?.isLanguageAvailable(locale)

                if(result == TextToSpeech.LANG_AVAILABLE
                        || result == TextToSpeech.LANG_COUNTRY_AVAILABLE
                        || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {

                    setPitch(1.0f)
                    // Applies any speed requested through changeSpeed before initialisation
                    // finished.
                    setSpeechRate(requestedSpeed)

                    mTextToSpeech?.language = locale

                    mTextToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {
                            if (utteranceId != null) {
                                // Peeks without removing, because onDone or onError for the same
                                // utterance removes the entry.
                                val currentHashesPart = synchronized(currentInitiatorHashes) { currentInitiatorHashes.peekFirst() }
                                ttsManager.get()?.onTTSPartStart(
                                    this@CnsTextToSpeech,
                                    utteranceId,
                                    currentHashesPart?.first,
                                    currentHashesPart?.second ?: Int.MIN_VALUE
                                )
                            }
                        }

                        override fun onDone(utteranceId: String?) {
                            synchronized(currentInitiatorHashes) {
                                // The entry is removed even when utteranceId is null, so the deque
                                // stays aligned with the engine's queue.
                                val currentHashesPart = currentInitiatorHashes.pollFirst()
                                if (utteranceId != null) {
                                    /** Progress is calculated before the listener is notified **/
                                    ttsPercentage = updateProgress(currentHashesPart?.first, utteranceId, textsForTts)
                                    ttsManager.get()?.onTTSPartDone(
                                        this@CnsTextToSpeech,
                                        utteranceId,
                                        currentHashesPart?.first,
                                        currentHashesPart?.second ?: Int.MIN_VALUE,
                                        textsForTts
                                    )
                                }

                                // Reading counts as finished only when no queued part remains, and
                                // textsForTts is cleared after the per-part callback has received
                                // it.
                                if(currentInitiatorHashes.isEmpty()) {
                                    active = false
                                    textsForTts.clear()
                                    ttsManager.get()?.onTTSFinished(
                                        this@CnsTextToSpeech,
                                        currentHashesPart?.first
                                    )
                                }
                            }
                        }

                        override fun onError(utteranceId: String?) {
                            synchronized(currentInitiatorHashes) {
                                val currentHashesPart = currentInitiatorHashes.pollFirst()

                                ttsManager.get()?.onTTSPartError(
                                    this@CnsTextToSpeech,
                                    utteranceId,
                                    currentHashesPart?.first,
                                    currentHashesPart?.second ?: Int.MIN_VALUE
                                )

                                if(currentInitiatorHashes.isEmpty()) {
                                    active = false
                                    textsForTts.clear()
                                }
                            }
                        }
                    }) // end setOnUtteranceProgressListener
                    // The listener is installed before engineReady is set, so a deferred quick
                    // text always reports its progress.
                    engineReady = true
                    // Speaks the text deferred by quickSpeak when its 200 ms timer fired before
                    // this point; the text doubles as its utterance id.
                    pendingQuickText?.let { quickText ->
                        val bundle = Bundle()
                        bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, quickText)
                        mTextToSpeech?.speak(quickText, TextToSpeech.QUEUE_FLUSH, bundle, quickText)
                    }
                    pendingQuickText = null
                    ttsManager.get()?.onTTSReady(this@CnsTextToSpeech)
                    return
                } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                    if(!didPromptInstall) {
                        val installTTSIntent = Intent()
                        installTTSIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                        val activity = ttsManager.get()?.activity
                        if (activity != null) {
                            try {
                                // didPromptInstall is set even when launching fails, so the prompt
                                // is not retried.
                                activity.startActivity(installTTSIntent, Bundle())
                            } catch (ex: RuntimeException) {
                                ex.printStackTrace()
                                ttsManager.get()?.onTTSFailed(4)
                            }
                            didPromptInstall = true
                        }
                    }
                } else if(result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    ttsManager.get()?.onTTSFailed(5)
                    return
                }
            }
        } else {
            ttsManager.get()?.onTTSFailed(4)
            return
        }
        // The missing-data path and a null engine reach this call.
        ttsManager.get()?.onTTSFailed(4)
    } // end onInit

    fun pause() {
        // The engine's queue is discarded, but textsForTts and the deque are kept, so resumeSpeak
        // can re-enqueue from textsForTts.
        started = false
        mTextToSpeech?.stop()
        ttsManager.get()?.onTTSPaused()
    } // end pause

    /**
     * Speak the given text immediately. Stop current utterances if any.
     *
     * @param context
     * Context, used in start() method.
     * @param text
     * Text to be spoken.
     */
    fun quickSpeak(context: Context, text: String) {
        // stop() shuts down the old engine and clears pending text before start() replaces it.
        stop()
        start(context)
        // start() creates a new engine whose onInit arrives asynchronously. The utterance is
        // posted 200 ms later on the main looper rather than spoken at once. QUEUE_FLUSH drops
        // anything still queued. If the engine is not ready by then, onInit speaks it.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!engineReady) {
                pendingQuickText = text
            } else if (mTextToSpeech != null) {
                val bundle = Bundle()
                bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text)
                mTextToSpeech!!.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, text)
            }
        }, 200)
    } // end quickSpeak

    fun resumeSpeak() {
        started = true

        val startReadingFrom = lastReadPartPos
        // subList is a live view of textsForTts, and any part whose text repeats re-uses the same
        // utterance id.
        val textsToRead = textsForTts.subList(startReadingFrom, textsForTts.size)

        for (part in textsToRead) {
            val bundle = Bundle()
            bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, part.second)

            mTextToSpeech?.speak(part.second, TextToSpeech.QUEUE_ADD, bundle, part.second)
        }

        ttsManager.get()?.onTTSResumed()
    } // end resumeSpeak

    fun setPitch(pitch: Float) {
        mTextToSpeech?.setPitch(pitch)
    } // end setPitch

    fun speak(initiator: IReadableByTTS, qmode: Int) {
        var qm: Int
        // Any mode other than QUEUE_ADD is treated as QUEUE_FLUSH.
        if (qmode == TextToSpeech.QUEUE_ADD) {
            qm = TextToSpeech.QUEUE_ADD
        } else {
            qm = TextToSpeech.QUEUE_FLUSH
        }
        if (mTextToSpeech != null) {
            val parts = initiator.ttsParts
            synchronized(currentInitiatorHashes) {
                // A flush with no parts leaves the existing queue and tracking untouched, and
                // active does not change.
                if (qm == TextToSpeech.QUEUE_FLUSH && parts.isNotEmpty()) {
                    currentInitiatorHashes.clear()
                    textsForTts.clear()
                    lastReadPartPos = 0
                }
                for((i,part) in parts.withIndex()) {
                    val bundle = Bundle()
                    // The part text is also its utterance id, so identical parts produce identical
                    // ids.
                    bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, part)
                    val itemStringId = initiator.stringId
                    textsForTts.add(Pair(itemStringId, part))

                    currentInitiatorHashes.addLast(Pair(itemStringId, i))
                    // Only the first part uses the requested mode; the rest append, so a flush
                    // replaces earlier text exactly once.
                    mTextToSpeech!!.speak(part, if (i == 0) qm else TextToSpeech.QUEUE_ADD, bundle, part)
                }
            }
            if(!parts.isEmpty()) {
                active = true
            }
        }
    }

    fun start(context: Context) {
        started = true
        // The TTS-data check is launched only until one launch succeeds.
        if(!isPrepared) prepare()
        engineReady = false
        // onInit arrives later, so the engine stays unconfigured until then; any earlier engine is
        // not shut down here.
        mTextToSpeech = TextToSpeech(context, this, DEFAULT_TTS_ENGINE)
    } // end start

    fun stop() {
        started = false
        synchronized(currentInitiatorHashes) {
            currentInitiatorHashes.clear()
            textsForTts.clear()
        }
        pendingQuickText = null
        lastReadPartPos = 0

        // Shutdown errors are printed and swallowed, so onTTSStopped is always sent.
        try {
            mTextToSpeech?.stop()
            mTextToSpeech?.shutdown()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        active = false
        ttsManager.get()?.onTTSStopped(this@CnsTextToSpeech)
    } //end stop

    /**
     * Returns the share of characters after the finished part. For parts of lengths 10, 20 and 30
     * with the second finished, it gives 30 / 60 = 0.5. A part that is not found gives index -1,
     * so nothing is dropped and the result is 1.0; if all parts are empty, 0 / 0 yields NaN.
     */
    fun updateProgress(initiatorUid: String?, ttsPart: String, allText: List<Pair<String, String>>): Float {
        val index = allText.indexOfFirst { it.first == initiatorUid  && it.second == ttsPart}
        val itemsLeft = allText.map { it.second }.drop(index + 1).map { itm -> itm.length }.sum()

        val allTextLength = allText.map { itm -> itm.second }.map { it.length }.sum()

        return itemsLeft / allTextLength.toFloat()
    }
}
