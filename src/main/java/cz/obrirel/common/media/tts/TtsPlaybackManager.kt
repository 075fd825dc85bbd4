/*
 * Plays the text of a TtsMediaModel aloud through a CnsTextToSpeech instance and reports playback
 * to one weakly held IMediaManagerCallback. play() first requests audio focus, then stores the
 * model and its readable dataset and starts the engine. When the engine reports ready, onTTSReady
 * queues every readable that has parts. The part callbacks then update progress, forward each
 * event to the active adapter and post listener notifications to the main thread. Audio-focus
 * changes pause, resume or replay under focusLock, and stop() clears the model, dataset, focus and
 * adapter together.
 */
package cz.obrirel.common.media.tts

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.MotionEvent

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import cz.obrirel.common.media.manager.IMediaManager
import cz.obrirel.common.media.manager.IMediaManagerCallback
import cz.obrirel.common.media.manager.IMediaManagerInitializer
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.tts.model.TtsMediaModel
import cz.obrirel.common.media.util.MediaPlaybackSpeed
import cz.obrirel.common.tts.IReadableByTTS
import cz.obrirel.common.tts.ITtsEnabledAdapter

import java.lang.ref.WeakReference

/**
 * TTS HandlingManager, that uses our own TTS, to let the system read out a text.
 *
 * The read text comes from the model passed to [IMediaManager.play].
 */
class TtsPlaybackManager(mediaInitializer: IMediaManagerInitializer) : IMediaManager,
    ITTSCallback {

    /**
     * Only one listener is kept, weakly, so addListener replaces any earlier listener instead of
     * adding to it.
     */
    private var cb: WeakReference<IMediaManagerCallback> = WeakReference(null)

    /**
     * Set from ttsProgress after each finished part and reset to 0 by play and stop.
     */
    override var percentProgress = 0
    /**
     * This class never assigns a value here, so it stays 0 unless it is set from outside.
     */
    override var percentBuffered = 0

    /**
     * Held weakly, so context fails with a NullPointerException once the initializer is collected
     * or returns no context.
     */
    private val initializer: WeakReference<IMediaManagerInitializer> = WeakReference(mediaInitializer)
    private var mediaServiceHandlingScreen: WeakReference<IMediaServiceHandlingScreen> = WeakReference(null)
    /**
     * Backs playbackModel; play sets it only after focus is granted, and stop clears it, which
     * turns later notifiers into no-ops.
     */
    private var lastModel: TtsMediaModel? = null
    /**
     * Receives a copy of every engine callback; stop clears it, so setTtsAdapter must be called
     * again for the next session.
     */
    private var activeAdapter: WeakReference<ITtsEnabledAdapter> = WeakReference(null)
    /**
     * The readables of the current model; both onTTSReady and onTTSFinished read it to queue text,
     * and it is null after stop.
     */
    private var ttsDataset: List<IReadableByTTS>? = null

    /**
     * Throws when no context is available; abandonAudioFocus avoids this getter so it can run
     * after teardown.
     */
    private val context
        get() = initializer.get()?.getContext()!!

    /**
     * Ttsinstance object for manage multi initialize of TTS
     */
    val ttsInstance = CnsTextToSpeech(this)

    /**
     * Resolves to null when no handling screen is set or it has been collected.
     */
    val activity: Activity?
        get() = mediaServiceHandlingScreen.get()?.mediaBindingActivity

    //region "internal audio focus requests"
    private fun handleAudioFocusChange(i: Int) {
        // On gain, a playback paused by a transient loss resumes. A delayed request plays its
        // remembered media, or resumes when none was stored. All three flags are then cleared.
        when (i) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnFocusGain)
                    resume()
                if (playbackDelayed) {
                    delayedMedia?.let { play(it) } ?: resume()
                }

                synchronized(focusLock) {
                    resumeOnFocusGain = false
                    playbackDelayed = false
                    delayedMedia = null
                }
            }
            // A permanent loss forgets any pending resume or delayed media before pausing, so a
            // later gain does nothing by itself.
            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(focusLock) {
                    resumeOnFocusGain = false
                    playbackDelayed = false
                    delayedMedia = null
                }
                pause()
            }
            // Ducking is treated like a transient loss. Whether speech was running is remembered,
            // so that a later gain resumes only what focus loss interrupted.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                synchronized(focusLock) {
                    resumeOnFocusGain = ttsInstance.started
                    playbackDelayed = false
                    delayedMedia = null
                }
                pause()
            }
        }
    }

    /**
     * Guards delayedMedia, resumeOnFocusGain and playbackDelayed, which are written both by focus
     * callbacks and by audioFocusGranted.
     */
    private val focusLock = Any()
    private var delayedMedia: IBaseMediaModel? = null
    private var resumeOnFocusGain = false
    private var playbackDelayed = false
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { handleAudioFocusChange(it) }
    private val audioAttributes: AudioAttributesCompat = AudioAttributesCompat.Builder()
        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
        .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
        .build()

    /**
     * One request object is used for requesting and for abandoning, so the abandon call matches
     * the earlier request.
     */
    private val audioFocusRequest: AudioFocusRequestCompat = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
        .setOnAudioFocusChangeListener(audioFocusChangeListener)
        .setAudioAttributes(audioAttributes)
        .build()

    /**
     * Returns true only for GRANTED. FAILED posts a denial notice that also stops playback.
     * DELAYED stores the media so that handleAudioFocusChange can play it on gain. In both
     * non-granted cases callers return without starting speech.
     */
    private fun audioFocusGranted(delayedMedia: IBaseMediaModel? = null): Boolean {
        var granted = false
        val res = AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
        synchronized(focusLock) {
            when (res) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> granted = true
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    Handler(Looper.getMainLooper()).post {
                        notifyAudioFocusDenied(delayedMedia)
                    }
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    this.playbackDelayed = true
                    this.delayedMedia = delayedMedia
                }
            }
        }
        return granted
    }

    private val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Uses safe calls instead of the audioManager getter, so it silently does nothing when the
     * context is gone.
     */
    private fun abandonAudioFocus() {
        (initializer.get()?.getContext()?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
            ?.let { AudioManagerCompat.abandonAudioFocusRequest(it, audioFocusRequest) }
    }
    //endregion

    private val ttsProgress: Int
        get() = (ttsInstance.ttsPercentage * 100).toInt()

    //region callbacks
    /**
     * Notifier for app when TTS is used by another media.
     */
    override fun onTTSBusy() {
        // The model is captured before stop() clears lastModel; otherwise the busy error would be
        // reported without a model and dropped.
        activeAdapter.get()?.onTTSBusy()
        val model = playbackModel
        runOnUiThread(Runnable { notifyTtsBusy(model) })
        stop()
    }

    override fun onTTSFailed(statusCode: Int) {
        super.onTTSFailed(statusCode)
        Log.e(TAG, "onTTSFailed() called with statusCode=$statusCode")
        activeAdapter.get()?.onTTSFailed(statusCode)
        runOnUiThread(Runnable { notifyTtsFailed(statusCode) })
    }

    /**
     * Runs when one readable ends. If readables [A, B, C] remain after dropping those without
     * parts and A finishes, index 0 differs from the last index 2, so B and C are queued. An
     * unknown uid gives index -1 and queues the whole list. Only the last readable, or an empty
     * list, triggers notifyTtsFinished.
     */
    override fun onTTSFinished(ttsInstance: CnsTextToSpeech, initiatorUid: String?) {
        super.onTTSFinished(ttsInstance, initiatorUid)
        ttsInstance.ttsPercentage = 1.0f
        ttsInstance.lastReadPartPos = 0
        // Necessary for reading all the text received from model
        ttsDataset?.let {dataset ->
            val datasetWithText = ArrayList<IReadableByTTS>()
            dataset.filterTo(datasetWithText) { it.ttsParts.isNotEmpty() }

            // A null or empty uid never matches, so it falls into the index -1 case.
            val currentInstanceIndex = datasetWithText.indexOfFirst { it.stringId == initiatorUid && !initiatorUid.isNullOrEmpty()}
            val lastInstanceIndex = datasetWithText.size - 1
            if (currentInstanceIndex != lastInstanceIndex) {
                val remainingTexts = datasetWithText.subList(currentInstanceIndex + 1, datasetWithText.size)
                remainingTexts.forEach {readable -> ttsInstance.speak(readable, TextToSpeech.QUEUE_ADD) }
            } else runOnUiThread(Runnable { notifyTtsFinished(ttsInstance, initiatorUid) })
        }
    }

    /**
     * Progress is read before lastReadPartPos is advanced, so the percentage reflects the part
     * that just finished.
     */
    override fun onTTSPartDone(
        ttsInstance: CnsTextToSpeech,
        text: String,
        initiatorUid: String?,
        partIndex: Int,
        ttsAllText: List<Pair<String, String>>
    ) {
        super.onTTSPartDone(ttsInstance, text, initiatorUid, partIndex, ttsAllText)
        activeAdapter.get()?.onTTSPartDone(ttsInstance, text, initiatorUid, partIndex, ttsAllText)
        percentProgress = ttsProgress
        runOnUiThread(Runnable { notifyTtsPartDone() })
        ttsInstance.lastReadPartPos += 1
    }

    override fun onTTSPartError(
        ttsInstance: CnsTextToSpeech,
        text: String?,
        initiatorUid: String?,
        partIndex: Int
    ) {
        super.onTTSPartError(ttsInstance, text, initiatorUid, partIndex)
        Log.e(TAG, "onTTSPartError() called with text=$text")
        activeAdapter.get()?.onTTSPartError(ttsInstance, text, initiatorUid, partIndex)
    }

    override fun onTTSPartStart(
        ttsInstance: CnsTextToSpeech,
        text: String,
        initiatorUid: String?,
        partIndex: Int
    ) {
        super.onTTSPartStart(ttsInstance, text, initiatorUid, partIndex)
        activeAdapter.get()?.onTTSPartStart(ttsInstance, text, initiatorUid, partIndex)
        // Only the first part of a readable reports onStarted, so the listener sees one start per
        // readable instead of one per part.
        if(partIndex == 0) {
            runOnUiThread(Runnable { notifyTtsPartStart() })
        }
    }

    override fun onTTSPaused() {
        super.onTTSPaused()
        runOnUiThread(Runnable { notifyTtsPaused() })
    }

    override fun onTTSReady(ttsInstance: CnsTextToSpeech) {
        super.onTTSReady(ttsInstance)
        // Old texts are cleared before the dataset is queued, so nothing from a previous session
        // is spoken first.
        ttsInstance.textsForTts.clear()
        // Necessary for reading all the text received from model
        ttsDataset?.let {dataset ->
            val datasetWithText = ArrayList<IReadableByTTS>()
            dataset.filterTo(datasetWithText) { it.ttsParts.isNotEmpty() }
            datasetWithText.forEach {readable -> ttsInstance.speak(readable, TextToSpeech.QUEUE_ADD) }
        }
        activeAdapter.get()?.onTTSReady(ttsInstance)
    }

    override fun onTTSResumed() {
        super.onTTSResumed()
        runOnUiThread(Runnable { notifyTtsResumed() })
    }

    override fun onTTSStopped(ttsInstance: CnsTextToSpeech) {
        super.onTTSStopped(ttsInstance)
        activeAdapter.get()?.onTTSStopped(ttsInstance)
        // Resets position and progress so that a following play starts from the beginning.
        ttsInstance.ttsPercentage = 0f
        ttsInstance.lastReadPartPos = 0
        // The model is captured now because the posted runnable may run after stop() has cleared
        // lastModel.
        val model = playbackModel
        runOnUiThread(Runnable { notifyTtsStopped(model) })
    }
    //endregion

    //region callback notifiers
    private fun runOnUiThread(action: Runnable) {
        // Runs the action immediately on the main thread; from any other thread it is posted and
        // runs later.
        if (Thread.currentThread() != Looper.getMainLooper().thread)
            Handler(Looper.getMainLooper()).post(action)
        else
            action.run()
    }

    private fun notifyTtsBusy(model: IBaseMediaModel?) {
        if (model != null) {
            cb.get()?.onError(this, model, IMediaPlaybackManager.MEDIA_ERROR_TTS_BUSY)
        }
    }

    private fun notifyTtsFailed(statusCode: Int) {
        val model = playbackModel
        if (model != null) {
            cb.get()?.onError(this, model, statusCode)
        }
    }

    /**
     * The current playback model is preferred over the requested media, so a denial during a
     * running session is reported against what is playing.
     */
    private fun notifyAudioFocusDenied(media: IBaseMediaModel?) {
        var notifyModel = media
        val playbackModel = playbackModel
        if (playbackModel != null) {
            notifyModel = playbackModel
        }

        if (notifyModel != null) {
            cb.get()?.onError(this, notifyModel, IMediaPlaybackManager.MEDIA_ERROR_TTS_AUDIO_FOCUS)
        }
        stop()
    }

    private fun notifyTtsPartDone() {
        val model = playbackModel
        if (model != null) {
            cb.get()?.onPositionRelative(this, model, percentProgress, percentBuffered)
        }
    }

    private fun notifyTtsPartStart() {
        val model = playbackModel
        if (model != null) {
            cb.get()?.onStarted(this, model)
        }
    }

    private fun notifyTtsPaused() {
        val model = playbackModel
        if (model != null) {
            // resumeOnFocusGain tells the listener whether this pause is expected to end
            // automatically on focus gain.
            cb.get()?.onPaused(this, model, resumeOnFocusGain)
        }
    }

    private fun notifyTtsResumed() {
        val model = playbackModel
        if (model != null) {
            cb.get()?.onResumed(this, model)
        }
    }

    private fun notifyTtsStopped(model: IBaseMediaModel?) {
        if (model != null) {
            cb.get()?.onStopped(this, model)
        }
    }

    private fun notifyTtsFinished(ttsInstance: CnsTextToSpeech, initiatorUid: String?) {
        // Focus is released only here and in stop, after the last readable ends.
        abandonAudioFocus()
        activeAdapter.get()?.onTTSFinished(ttsInstance, initiatorUid)

        val model = playbackModel
        if (model != null) {
            cb.get()?.onFinished(this, model)
        }
    }
    //endregion

    //region IMediaManager implementation
    override val playbackModel: IBaseMediaModel?
        get() = lastModel

    override val playbackType: IMediaManager.PlaybackType
        get() = IMediaManager.PlaybackType.TTS

    override fun pause() {
        // Ignored unless the engine is both active and currently speaking.
        if (!ttsInstance.active || !ttsInstance.started) return //we can not pause if we are not playing anything

        ttsInstance.pause()
    }

    override fun play(model: IBaseMediaModel) {
        percentProgress = 0
        resumeOnFocusGain = false

        // Models that are not TtsMediaModel return without any callback, and so does a refused
        // focus request.
        val ttsModel = model as? TtsMediaModel
        // The model is passed as delayed media, so a DELAYED focus result can still play it later.
        if (ttsModel == null || !audioFocusGranted(model)) {
            return
        }

        ttsDataset = ttsModel.getTtsDataset()
        lastModel = ttsModel
        ttsInstance.ttsPercentage = 0f
        
        // A running session is stopped before the new one starts; the dataset stored above is
        // queued later by onTTSReady.
        if (ttsInstance.started) {
            ttsInstance.stop()
        }

        ttsInstance.start(context)
    }

    override fun resume() {
        // Resumes only an active engine that is not speaking, that is, a paused one, and only if
        // focus is granted again.
        if (!ttsInstance.active || ttsInstance.started || !audioFocusGranted()) {
            return //we can not resume if we not paused
        }

        ttsInstance.resumeSpeak()
    }

    override fun stop() {
        percentProgress = 0
        // The engine is stopped before the model and dataset are cleared, so onTTSFinished cannot
        // queue more text from the old dataset.
        ttsInstance.stop()
        lastModel = null
        ttsDataset = null
        abandonAudioFocus()
        activeAdapter.clear()
    }

    override val adModel: IMediaAdModel?
        get() = null

    override fun release() {
        // Intentionally empty, ignored
    }

    override fun setPlaybackSpeed(speed: Float) {
        val applySpeed = ttsInstance.changeSpeed(speed)
        // The value returned by changeSpeed is sent to the main thread, where
        // notifyPlaybackSpeedChange interprets it.
        runOnUiThread(Runnable { notifyPlaybackSpeedChange(applySpeed) })
    }

    private fun notifyPlaybackSpeedChange(speed: Int) {
        val model = playbackModel
        if (model != null) {
            // -1 means the speed was reset to the default
            val playbackSpeed = if (speed == -1) {
                MediaPlaybackSpeed.getDefaultPlaybackSpeed()
            } else {
                // Any value other than -1 reports the requested speed rather than the returned
                // number.
                ttsInstance.requestedSpeed
            }
            cb.get()?.onPlaybackSpeedChange(this, model, playbackSpeed)
        }
    }

    override fun isPlayingAd(): Boolean = false

    override fun isCasting(): Boolean = false

    override fun setMediaHandlingScreen(handlingScreen: IMediaServiceHandlingScreen?) {
        mediaServiceHandlingScreen = WeakReference(handlingScreen)
    }

    /**
     * Builds the notification tap intent for the activity named in the TTS_ACTIVITY manifest
     * meta-data. When lookup fails, the name stays empty and an intent is still returned.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0.
     */
    override fun getContentIntent(context: Context): PendingIntent {
        var activityName = ""
        try {
            val applicationInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            activityName = applicationInfo.metaData.getString("TTS_ACTIVITY", "")
        } catch (e: Exception) {
            Log.e(
                "TTS",
                "Don't forget to configure <meta-data android:name=TTS_ACTIVITY android:value=\"...\"/> in your AndroidManifest.xml file."
            )
        }
        val intent = Intent(activityName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .setClassName(context.applicationContext.packageName, activityName)
            .putExtra("cz.obrirel.common.media.action.ACTIVITY_LAUNCH", "TTS_ACTIVITY")
        // The identifier makes this intent distinct under Intent.filterEquals, so it does not
        // match other pending intents that differ only in extras.
        intent.setIdentifier("TTS_ACTIVITY")
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
    //endregion

    //region listeners
    override fun addListener(l: IMediaManagerCallback) {
        this.cb = WeakReference(l)
    }

    override fun removeListener(l: IMediaManagerCallback) {
        // Clears the listener only when it is the one registered, so removing a stale listener
        // leaves the current one in place.
        if (this.cb.get() == l) this.cb = WeakReference(null)
    }
    //endregion

    fun setTtsAdapter(adapter: ITtsEnabledAdapter?) {
        // Records the time of each drag on the adapter's recycler. Returning false leaves the
        // touch to the recycler, so scrolling still works.
        adapter?.ttsScrollListener
            ?.TTSRecycler
            ?.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_MOVE)
                    adapter?.ttsScrollListener?.lastRecyclerTouchTime = System.currentTimeMillis()
                false
            }

        // Replaces the previous adapter; a null adapter stops all forwarding.
        activeAdapter = WeakReference(adapter)
    }

    companion object {
        private const val TAG = "TtsPlaybackManager"
    }
}
