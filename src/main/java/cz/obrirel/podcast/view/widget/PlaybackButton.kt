/*
 * A FrameLayout that shows a play, pause or replay icon over a progress ring for one media item
 * and starts, pauses or resumes playback when clicked. registerPlaybackListener binds an item: it
 * stores the model, subscribes to the activity's playback manager and observes the item's stored
 * progress. removePlaybackListener undoes all of that. Playback callbacks compare the event's
 * mediaId with the bound model and either set a live state or fall back to
 * resetToPlayOrReplayState, which reads stored progress off the main thread. Every visual change
 * goes through setState, which first cleans up the state being left.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.controls.IMediaPlaybackView
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.online.IOnlineMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.PlaybackButtonLayoutBinding
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.Observer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData

/**
 * The view is its own click listener, playback listener and manager listener, so every callback
 * reads the same mediaModel and state fields.
 */
class PlaybackButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), IMediaPlaybackView<IBaseMediaModel>, IMediaPlaybackListener, IMediaManagerListener, View.OnClickListener {

    companion object {
        /**
         * This is in dp; init converts it to pixels once into stateIconPadding.
         */
        private const val PLAY_BUTTON_PADDING_DP = 2f
    }

    private val binding: PlaybackButtonLayoutBinding
    /**
     * Pixel padding that showStateIcon applies to all four sides of the play, pause and replay
     * icons.
     */
    private val stateIconPadding: Int

    /**
     * Starts as INITIALIZATION and is changed only through setState, whose equality guard relies
     * on this value being current.
     */
    private var state: PlaybackButtonState
    private var mediaModel: IBaseMediaModel? = null
    private var progressLD: LiveData<MediaProgressEntity?>? = null
    /**
     * Holds the lifecycle owner weakly, so registerPlaybackListener can tell whether a new binding
     * comes from a different owner.
     */
    private var progressObserver: PlaybackButtonProgressObserver? = null
    /**
     * Set to an empty reference in init, so startPlayback gets a null provider before any
     * registration.
     */
    private lateinit var queueProvider: WeakReference<IMediaContextQueueProvider>

    /**
     * These three values are passed unchanged to every PodcastStatUtil hit in onClick.
     */
    private var overrideStatHitSource: String? = null
    private var overrideStatHitSourceShow: String? = null
    private var overrideStatHitSourceEpisode: String? = null

    init {
        // The button subscribes only when the activity is an IMediaServiceHandlingScreen.
        // onMediaManagerReady then listens for playback.
        getActivity()?.let { activity ->
            (activity as? IMediaServiceHandlingScreen)?.also {
                it.addMediaManagerListener(this)
            }
        }
        // Initialised before any registration so that queueProvider.get() is always safe to call.
        queueProvider = WeakReference(null)
        val inflater = LayoutInflater.from(context)
        binding = PlaybackButtonLayoutBinding.inflate(inflater, this, true)
        // The initial state is assigned directly, not through setState, so no onInitialization
        // work runs during construction.
        state = PlaybackButtonState.INITIALIZATION
        // For example, 2 dp on a screen with density 3 gives 6 px, truncated by toInt.
        stateIconPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PLAY_BUTTON_PADDING_DP, resources.displayMetrics).toInt()
    }

    override val media: IBaseMediaModel? get() {
        return mediaModel
    }

    override val mediaView: View get() {
        return this
    }

    /**
     * This is null until a binding exists and the LiveData has delivered a value.
     */
    override val mediaViewProgressEntity: MediaProgressEntity? get() {
        return progressLD?.value
    }

    /**
     * Returns null when the view has no activity or the activity is not an
     * IMediaServiceHandlingScreen. Callers then skip the manager call.
     */
    private fun getPlaybackManager(): IMediaPlaybackManager? {
        getActivity()?.let { activity ->
            return (activity as? IMediaServiceHandlingScreen)?.mediaPlaybackManager
        }
        return null
    }

    /**
     * This is suspend so that resetToPlayOrReplayState can read progress on Dispatchers.IO.
     */
    private suspend fun getCurrentMediaProgress(): MediaProgressEntity? {
        return mediaModel?.getProgress(context)
    }

    private fun hideProgress() {
        binding.playbackProgress.visibility = GONE
    }

    private fun hideStateIcon() {
        binding.stateIcon.also {
            it.visibility = GONE
            // Resource 0 clears the drawable, so a hidden icon keeps no image from an earlier
            // state.
            it.setImageResource(0)
            it.setPadding(0, 0, 0, 0)
        }
    }

    override fun onAdPlaying(model: IMediaAdModel) {
        // These ad, buffer, speed, seek and similar overrides only forward to the interface
        // defaults. Naming the interface resolves the clash between the implemented interfaces.
        super<IMediaPlaybackListener>.onAdPlaying(model)
    }

    override fun onAdStopped(model: IMediaAdModel) {
        super<IMediaPlaybackListener>.onAdStopped(model)
    }

    override fun onAdsLoaded(model: IBaseMediaModel, ads: Collection<IMediaAdModel>) {
        super<IMediaPlaybackListener>.onAdsLoaded(model, ads)
    }

    override fun onBufferedProgressPercent(percent: Int) {
        super<IMediaPlaybackListener>.onBufferedProgressPercent(percent)
    }

    override fun onChangePlaybackSpeed(speed: Float) {
        super<IMediaPlaybackListener>.onChangePlaybackSpeed(speed)
    }

    /**
     * INITIALIZATION and LOADING ignore clicks. Resuming from PAUSED is counted as a play click,
     * not a separate resume hit.
     */
    override fun onClick(v: View) {
        when (state) {
            PlaybackButtonState.PLAY -> {
                PodcastStatUtil.hitPodcastsPlayClick(mediaModel, overrideStatHitSource, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
                startPlayback()
            }
            PlaybackButtonState.REPLAY -> {
                PodcastStatUtil.hitPodcastsReplayClick(mediaModel, overrideStatHitSource, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
                startPlayback()
            }
            PlaybackButtonState.PAUSED -> {
                PodcastStatUtil.hitPodcastsPlayClick(mediaModel, overrideStatHitSource, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
                this.getPlaybackManager()?.resume()
            }
            PlaybackButtonState.PLAYING -> {
                PodcastStatUtil.hitPodcastsPauseClick(mediaModel, overrideStatHitSource, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
                this.getPlaybackManager()?.pause()
            }
            else -> {
            }
        }
    }

    override fun onFastForward() {
        super<IMediaPlaybackListener>.onFastForward()
    }

    /**
     * When another item finishes, this button returns to its stored-progress state instead of
     * keeping a live icon.
     */
    override fun onFinishedPlayback(model: IBaseMediaModel) {
        if (model.mediaId == mediaModel?.mediaId) {
            setState(PlaybackButtonState.REPLAY)
        } else {
            resetToPlayOrReplayState()
        }
    }

    override fun onInitPlayback(model: IBaseMediaModel) {
        if (model.mediaId == mediaModel?.mediaId) setState(PlaybackButtonState.LOADING) else resetToPlayOrReplayState()
    }

    /**
     * The checks run in order loading, paused, playing. A manager that reports both loading and
     * playing therefore shows LOADING. If none is true, the button shows PLAY.
     */
    override fun onLinkActivePlayback(model: IBaseMediaModel) {
        if (model.mediaId == mediaModel?.mediaId) {
            refreshProgress()
            val state = when {
                getPlaybackManager()?.isLoading == true -> PlaybackButtonState.LOADING
                getPlaybackManager()?.isPaused == true -> PlaybackButtonState.PAUSED
                getPlaybackManager()?.isPlaying == true -> PlaybackButtonState.PLAYING
                else -> PlaybackButtonState.PLAY
            }
            setState(state)
        }
    }

    /**
     * The listener is added in both branches, so later events still reach the button even when its
     * item is not the active playback.
     */
    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        val activePlaybackId = mediaManager?.activePlayback?.mediaId
        // The manager is listened to in either case. When this button's media is not the active
        // playback, the state comes from stored progress.
        mediaManager?.addListener(this)
        if (activePlaybackId == mediaModel?.mediaId) {
            refreshState()
        } else {
            resetToPlayOrReplayState()
        }
    }

    private fun onInitialization() {
        hideStateIcon()
        hideProgress()
    }

    private fun onLoading() {
        hideStateIcon()
        showProgress()
        startSpinner()
    }

    override fun onOnlineHandlerLoaded(model: IOnlineMediaModel?) {
        super<IMediaPlaybackListener>.onOnlineHandlerLoaded(model)
    }

    private fun onPaused() {
        showPlayButton()
        showProgress()
    }

    override fun onPausePlayback() {
        // Here the whole active playback object is compared with the bound model, not only its
        // mediaId. The same comparison appears in onResumePlayback.
        if (getPlaybackManager()?.activePlayback == mediaModel) setState(PlaybackButtonState.PAUSED) else resetToPlayOrReplayState()
    }

    private fun onPlay() {
        showPlayButton()
        refreshProgress()
        showProgress()
    }

    private fun onPlaying() {
        showPauseIcon()
        showProgress()
    }

    /**
     * Only LOADING needs cleanup: leaving it stops the spinner that onLoading started.
     */
    private fun onPreviousState(state: PlaybackButtonState) {
        when (state) {
            PlaybackButtonState.LOADING -> stopSpinner()
            else -> {
                //do nothing
            }
        }
    }

    override fun onPlaybackError(model: IBaseMediaModel, errorCode: Int) {
        this.resetToPlayOrReplayState()
    }

    /**
     * Only position updates for this button's own item redraw its ring.
     */
    override fun onPositionAbsolute(pos: Long) {
        getPlaybackManager()?.activePlayback?.let { activePlayback ->
            if (activePlayback.mediaId == mediaModel?.mediaId) {
                refreshProgress()
            }
        }
    }

    override fun onProgressPercent(percent: Int) {
        super<IMediaPlaybackListener>.onProgressPercent(percent)
    }

    override fun onResumePlayback() {
        if (getPlaybackManager()?.activePlayback == mediaModel) setState(PlaybackButtonState.PLAYING) else resetToPlayOrReplayState()
    }

    private fun onReplay() {
        showReplayIcon()
        hideProgress()
    }

    override fun onRewind() {
        super<IMediaPlaybackListener>.onRewind()
    }

    override fun onSeek(position: Long) {
        super<IMediaPlaybackListener>.onSeek(position)
    }

    override fun onStartPlayback(model: IBaseMediaModel) {
        if (model.mediaId == mediaModel?.mediaId) setState(PlaybackButtonState.PLAYING) else resetToPlayOrReplayState()
    }

    override fun onStopPlayback() {
        // Only the button bound to the last played media resets. Other buttons keep their current
        // state.
        val model = getPlaybackManager()?.lastPlayedMedia
        if (model?.mediaId == mediaModel?.mediaId) {
            resetToPlayOrReplayState()
        }
    }

    /**
     * For the active item, progress comes from the live position and duration; the method returns
     * early if neither a live nor a model duration exists. Otherwise it uses stored progress. With
     * no stored entry it uses 0 over the model duration, or 0 over Long.MAX_VALUE, which draws an
     * empty ring.
     */
    private fun refreshProgress() {
        if (getPlaybackManager()?.activePlayback?.mediaId == mediaModel?.mediaId) {
            setProgress(mediaProgressPosition, getPlaybackManager()?.activePlayback?.mediaDuration ?: mediaModel?.mediaDuration ?: return)
        } else {
            val progress = progressLD?.value
            val result = if (progress != null) {
                progress.progress to progress.duration
            } else {
                0L to (mediaModel?.mediaDuration ?: Long.MAX_VALUE)
            }
            setProgress(result.first, result.second)
        }
    }

    /**
     * If the manager is unavailable, neither branch sets a state and the current state is kept.
     */
    private fun refreshState() {
        if (getPlaybackManager()?.activePlayback?.mediaId == mediaModel?.mediaId) {
            when {
                getPlaybackManager()?.isLoading == true -> setState(PlaybackButtonState.LOADING)
                getPlaybackManager()?.isPaused == true -> setState(PlaybackButtonState.PAUSED)
                getPlaybackManager()?.isPlaying == true -> setState(PlaybackButtonState.PLAYING)
                else -> resetToPlayOrReplayState()
            }
        } else if (getPlaybackManager() != null) {
            resetToPlayOrReplayState()
        }
    }

    /**
     * The override arguments are stored on every call, even when the media binding below is
     * skipped.
     */
    fun registerPlaybackListener(mediaModel: IBaseMediaModel,
                                 queueProvider: IMediaContextQueueProvider? = null,
                                 overrideStatHitSource: String? = null,
                                 overrideStatHitSourceEpisode: String? = null,
                                 overrideStatHitSourceShow: String? = null) {
        this.overrideStatHitSource = overrideStatHitSource
        this.overrideStatHitSourceEpisode = overrideStatHitSourceEpisode
        this.overrideStatHitSourceShow = overrideStatHitSourceShow
        // With no lifecycle owner, or an owner other than the one the current observer was created
        // for, the old binding is torn down first. That clears progressLD, so the check below then
        // rebinds.
        val lifecycleOwner = getActivity() as? LifecycleOwner
        if (lifecycleOwner == null) {
            this.removePlaybackListener()
        } else if (progressObserver?.lifecycleOwner?.get() != lifecycleOwner) {
            this.removePlaybackListener()
        }
        // Rebinding is skipped when the observed progress already belongs to this mediaId. It also
        // runs when progressLD has not delivered a value yet.
        if (progressLD?.value?.mediaId != mediaModel.mediaId) {
            this.mediaModel = mediaModel
            this.queueProvider = WeakReference(queueProvider)
            getPlaybackManager()?.addListener(this)

            progressObserver?.also {
                progressLD?.removeObserver(it)
            }
            // The observer from an earlier binding is removed above before progressLD is replaced,
            // so a stale LiveData cannot keep calling refreshProgress.
            progressLD = MediaProgressManager.getInstance(context).getCurrentUserProgressObservableByMediaId(mediaModel.mediaId)
            refreshState()
            setOnClickListener(this)
            // Without a lifecycle owner no observer is attached, so stored progress changes do not
            // redraw the ring.
            if (lifecycleOwner != null) {
                val observer = PlaybackButtonProgressObserver(lifecycleOwner)
                progressLD?.observe(lifecycleOwner, observer)
                progressObserver = observer
            }
        }
    }

    /**
     * After this call, callbacks see a null mediaModel and the button shows nothing until it is
     * registered again.
     */
    fun removePlaybackListener() {
        mediaModel = null
        getPlaybackManager()?.removeListener(this)
        progressObserver?.also {
            progressLD?.removeObserver(it)
        }
        progressObserver = null
        progressLD = null
        // INITIALIZATION hides both the icon and the progress ring.
        setState(PlaybackButtonState.INITIALIZATION)
    }

    /**
     * This runs only when the activity is an AppCompatActivity, so the coroutine is cancelled with
     * the activity's lifecycle. Stored progress is read on IO and the state is applied on Main. A
     * finished entry gives REPLAY; a missing or unfinished entry gives PLAY.
     */
    private fun resetToPlayOrReplayState() {
        (getActivity() as? AppCompatActivity)?.let { ha ->
            ha.lifecycleScope.launch(Dispatchers.IO) {
                val progress = getCurrentMediaProgress()
                val state = if (progress != null) {
                    if (progress.isFinishedByDuration) PlaybackButtonState.REPLAY else PlaybackButtonState.PLAY
                } else {
                    PlaybackButtonState.PLAY
                }
                withContext(Dispatchers.Main) {
                    setState(state)
                }
            }
        }
    }

    /**
     * For example, 30000 / 60000 draws half a ring, while 60000 / 60000 gives 1.0 and switches to
     * REPLAY instead of drawing a full ring.
     */
    private fun setProgress(position: Long, duration: Long) {
        val relativeProgress = position.toFloat() / duration
        if (relativeProgress >= 1f) {
            setState(PlaybackButtonState.REPLAY)
        } else {
            binding.playbackProgress.setProgress(relativeProgress)
        }
    }

    /**
     * Repeating the current state does nothing. Otherwise onPreviousState runs with the old value
     * before the new one is stored.
     */
    internal fun setState(state: PlaybackButtonState) {
        if (this.state == state) return
        this.onPreviousState(this.state)
        this.state = state
        when (state) {
            PlaybackButtonState.INITIALIZATION -> onInitialization()
            PlaybackButtonState.PLAY -> onPlay()
            PlaybackButtonState.LOADING -> onLoading()
            PlaybackButtonState.PLAYING -> onPlaying()
            PlaybackButtonState.PAUSED -> onPaused()
            PlaybackButtonState.REPLAY -> onReplay()
        }
    }

    private fun showPauseIcon() {
        showStateIcon(R.drawable.ic_playback_pause, stateIconPadding)
    }

    private fun showPlayButton() {
        showStateIcon(R.drawable.ic_playback_play, stateIconPadding)
    }

    private fun showProgress() {
        binding.playbackProgress.visibility = VISIBLE
    }

    private fun showReplayIcon() {
        showStateIcon(R.drawable.ic_playback_replay, stateIconPadding)
    }

    /**
     * Visibility, image and padding are set together, mirroring hideStateIcon, so icons never keep
     * padding from an earlier state.
     */
    private fun showStateIcon(@DrawableRes iconRes: Int, padding: Int) {
        binding.stateIcon.also {
            it.visibility = VISIBLE
            it.setImageResource(iconRes)
            it.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Without a queue provider the queue is null and the context falls back to
     * MediaPlaybackContext.NONE. Nothing starts unless the activity is an
     * IMediaServiceHandlingScreen and a model is bound.
     */
    private fun startPlayback() {
        (getActivity() as? IMediaServiceHandlingScreen)?.let { activity ->
            mediaModel?.also { model ->
                val provider = queueProvider.get()
                val queue = provider?.getMediaQueue(model)
                val playContext = provider?.getMediaPlaybackContext() ?: MediaPlaybackContext.NONE
                PodcastMediaUtils.startInMiniPlayer(activity, model, queue, playContext, false)
            }
        }
    }

    private fun startSpinner() {
        binding.playbackProgress.startSpinner()
    }

    private fun stopSpinner() {
        binding.playbackProgress.stopSpinner()
    }

    /**
     * Each value maps to one on-method in setState, which draws the icon and progress for that
     * state.
     */
    enum class PlaybackButtonState {
        INITIALIZATION, PLAY, LOADING, PLAYING, PAUSED, REPLAY
    }

    /**
     * Any progress change, including a null value, only triggers refreshProgress, which decides
     * between live and stored figures.
     */
    inner class PlaybackButtonProgressObserver(owner: LifecycleOwner) : Observer<MediaProgressEntity?> {
        val lifecycleOwner: WeakReference<LifecycleOwner> = WeakReference(owner)
        override fun onChanged(value: MediaProgressEntity?) {
            refreshProgress()
        }
    }
}
