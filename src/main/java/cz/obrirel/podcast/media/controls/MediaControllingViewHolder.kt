/*
 * Base view holder that shows the playback controls for one bound media item and keeps them in
 * step with a shared playback manager. bind stores the item, the stat override values and a weak
 * queue provider, swaps the stored-progress LiveData to the new media id, links the playback state
 * views and registers the playback button. Manager callbacks mostly forward to the IMediaControl
 * defaults. Start, init and active-playback linkage compare media ids, because a holder is reused
 * for other items, and pause and resume act only when isActive(). Attaching and detaching the view
 * adds and removes the listeners, and the fixed duration label is hidden, marked finished or shows
 * the remaining time.
 */
package cz.obrirel.podcast.media.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obrirel.common.media.controls.IMediaControl
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.controls.IMediaPlaybackView
import cz.obrirel.common.media.controls.IMediaProgressView
import cz.obrirel.common.media.controls.IMediaProgressViewHolder
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.online.IOnlineMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.widget.IProgressView
import cz.obrirel.common.recycler.holder.IAttachableViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.recycler.holder.BaseMediaViewHolder
import cz.obrirel.podcast.util.PodcastDateFormatter
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.view.widget.IPlaybackState
import cz.obrirel.podcast.view.widget.PlaybackButton

import java.lang.ref.WeakReference

/**
 * Handles displaying of playback controls -- "playback control panels"
 */
abstract class MediaControllingViewHolder<T : IBaseMediaModel>(itemView: View) : BaseMediaViewHolder<T>(itemView),
    IMediaControl, IMediaProgressView, IMediaManagerListener, IAttachableViewHolder, IMediaProgressViewHolder {

    /**
     * Every view defaults to null and subclasses override the ones they have; the safe calls in
     * this class turn a missing view into a no-op.
     */
    override val originTitleView: TextView? = null
    override val episodeTitleView: TextView? = null
    override val durationView: TextView? = null
    override val fixedDuration: TextView? = null
    override val position: TextView? = null

    override val prevButton: ImageView? = null
    override val fwdButton: ImageView? = null
    override val bwdButton: ImageView? = null
    override val nextButton: ImageView? = null
    override val playIconRes: Int = 0
    override val pauseIconRes: Int = 0
    /**
     * Registered with the bound item on bind and on attach, and unregistered on detach.
     */
    open val playbackButton: PlaybackButton? = null
    override val progress: ProgressBar? = null
    override val loading: View? = null
    override val image: ImageView? = null

    /**
     * Weak reference on current context queue provider
     */
    open var contextQueueProvider: WeakReference<IMediaContextQueueProvider?> = WeakReference(null)

    override fun getImgUrlFromModel(model: IBaseMediaModel): String? {
        return model.originImageUrl
    }

    /**
     * The five override values are written on every bind, nulls included, so a recycled holder
     * never keeps the stat sources of its previous item.
     */
    open fun bind(
        item: T,
        contextQueueProvider: IMediaContextQueueProvider?,
        overrideStatHitSource: String? = null,
        overrideStatHitCategory: IMediaContainerModel? = null,
        overrideStatHitCategoryIndex: Int? = null,
        overrideStatHitSourceEpisode: String? = null,
        overrideStatHitSourceShow: String? = null
    ) {
        super.bind(item)

        this.overrideStatHitSource = overrideStatHitSource
        this.overrideStatHitCategory = overrideStatHitCategory
        this.overrideStatHitCategoryIndex = overrideStatHitCategoryIndex
        this.overrideStatHitSourceEpisode = overrideStatHitSourceEpisode
        this.overrideStatHitSourceShow = overrideStatHitSourceShow

        // Store reference on weak reference on contextQueue
        this.contextQueueProvider = WeakReference(contextQueueProvider)

        // Observe stored progress of the newly bound media
        if (progressLD.value?.mediaId != item.mediaId) {
            // This block runs only when the current LiveData does not already belong to this media
            // id; a null value always triggers the swap. Observers on the old source are removed
            // before the new one is observed, so a recycled holder stops refreshing from the
            // previous item's progress.
            val activity = mediaHandlingScreen?.mediaBindingActivity as AppCompatActivity
            progressLD.removeObservers(activity)
            progressLD =
                MediaProgressManager.getInstance(activity).getCurrentUserProgressObservableByMediaId(
                    item.mediaId
                )
            // Null entities are ignored, so the progress views keep their state until stored
            // progress exists for this media.
            progressLD.observe(activity) { entity ->
                if (entity != null) {
                    refreshProgressViews(itemView.context)
                }
            }
        }

        // Link playback state views to this context
        playbackStateViews.forEach {
            // Each state view receives this holder in both roles, as the holder it belongs to and
            // as its playback context.
            it?.onBind(this, this)
        }

        // Refresh fixed duration label
        refreshFixedDuration(itemView.context)

        // The button gets the same queue provider and stat sources as the holder, but not the
        // category or the category index.
        playbackButton?.registerPlaybackListener(
            item,
            contextQueueProvider,
            overrideStatHitSource,
            overrideStatHitSourceEpisode,
            overrideStatHitSourceShow
        )
    }

    /**
     * Show: remaining time to end of the current playback
     */
    open fun bindProgress() {
        // Example: position 1000 of duration 3000 lies in 1 until 3000, so 2000 remains. That is
        // shown as the "remaining end" text if it converts to under 60 seconds, or as the
        // formatted remaining time otherwise. Position 0, or any position at or past the duration,
        // shows the full duration.
        val playbackPos = mediaProgressPosition
        val playbackDuration = progressViewDuration

        val durationString = if (playbackPos in 1 until playbackDuration) {
            val duration = playbackDuration - playbackPos
            if (with(PodcastDateFormatter) { duration.timestampToSeconds() } < 60L) {
                itemView.context.getString(R.string.remaining_end)
            } else {
                itemView.context.getString(R.string.remaining, with(PodcastDateFormatter) { duration.formatDurationPodcast() })
            }
        } else {
            with(PodcastDateFormatter) { progressViewDuration.formatDurationPodcast() }
        }

        fixedDuration?.visibility = View.VISIBLE

        // The text is set only when it changes, which avoids needless TextView updates on frequent
        // position refreshes.
        if (fixedDuration?.text != durationString) {
            fixedDuration?.text = durationString
        }
    }

    /**
     * Show: slim string to let user know that this episode is already finished
     */
    open fun bindFinished() {
        // The label is made visible here, as in bindProgress, so a holder recycled after
        // hideDuration shows it again.
        fixedDuration?.visibility = View.VISIBLE
        fixedDuration?.text = itemView.context.getString(R.string.finished_episode)
    }

    /**
     * Does nothing here, so a zero duration leaves the label as it was unless a subclass overrides
     * this.
     */
    open fun hideDuration() {
        // nop
    }

    // region: Click events dispatch

    open fun onPlayButtonClick() {
    }

    // endregion

    // region: IMediaControl

    override val imagePlaceholder: Drawable?
        get() = super<IMediaControl>.imagePlaceholder

    /**
     * Backed by a weak reference, so this returns null if no listener was set or the listener has
     * been collected; setting null stores an empty reference.
     */
    var clickListener: PodcastMediaUtils.MediaClickableViewHolderListener?
        get() = clickListenerRef?.get()
        set(value) {
            clickListenerRef = WeakReference(value)
        }

    override val duration: Long
        get() = super<IMediaControl>.duration

    /**
     * The holder itself acts as the playback view handed to the control logic.
     */
    override val mediaPlaybackView: IMediaPlaybackView<*>
        get() = this

    /**
     * The latest stored progress for the bound media, or null before bind or before the database
     * delivers a value.
     */
    override val mediaViewProgressEntity: MediaProgressEntity?
        get() = progressLD.value

    override val mediaPlaybackManager: IMediaPlaybackManager?
        get() = mediaHandlingScreen?.mediaPlaybackManager

    override fun getInvisibilityFlagForView(view: View?): Int {
        return super<IMediaControl>.getInvisibilityFlagForView(view)
    }

    override val playbackPosition: Long
        get() = super<IMediaControl>.playbackPosition

    override fun getRegistrationMediaHandlingScreen(): IMediaServiceHandlingScreen? =
        super<IMediaManagerListener>.getRegistrationMediaHandlingScreen()

    /**
     * For another item's playback only the progress views are refreshed from stored data; linking
     * happens only when the ids match.
     */
    override fun linkActivePlayback(model: IBaseMediaModel) {
        // Check id as BaseMediaViewHolder can be shared with multiple items
        if (model.mediaId != mediaModel?.mediaId) {
            refreshProgressViews(itemView.context)
        } else {
            super<IMediaControl>.linkActivePlayback(model)
        }
    }

    override fun onAdPlaying(model: IMediaAdModel) {
        super<IMediaControl>.onAdPlaying(model)
    }

    override fun onAdsLoaded(model: IBaseMediaModel, ads: Collection<IMediaAdModel>) {
        super<IMediaControl>.onAdsLoaded(model, ads)
    }

    override fun onBufferedProgressPercent(bufferedProgressPercent: Int) {
        super<IMediaControl>.onBufferedProgressPercent(bufferedProgressPercent)
    }

    override fun onChangePlaybackSpeed(speed: Float) {
        super<IMediaControl>.onChangePlaybackSpeed(speed)
    }

    override fun onAdStopped(model: IMediaAdModel) {
        super<IMediaControl>.onAdStopped(model)
    }

    override fun onFastForward() {
        super<IMediaControl>.onFastForward()
    }

    override fun onFinishedPlayback(item: IBaseMediaModel) {
        super<IMediaControl>.onFinishedPlayback(item)
        // State views are notified after the default handling, so they see the state it leaves
        // behind.
        playbackStateViews.forEach {
            it?.onFinishedPlayback(this)
        }
    }

    override fun onInitPlayback(item: IBaseMediaModel) {
        // Init playback state views -- play vs pause
        playbackStateViews.forEach {
            // Every state view is told whether the initialized item is this holder's own, even
            // when it is not. The default init logic then runs only for a matching id.
            it?.onInitPlayback(item.mediaId == mediaModel?.mediaId, this)
        }

        // Check id as BaseMediaViewHolder can be shared with multiple items
        if (item.mediaId == mediaModel?.mediaId) {
            super<IMediaControl>.onInitPlayback(item)
        }
    }

    override fun onLinkActivePlayback(model: IBaseMediaModel) {
        super<IMediaControl>.onLinkActivePlayback(model)
    }

    /**
     * Picks what to show when the manager becomes available. An active manager that is playing
     * links the current playback. When paused with a current playback, it shows the paused state.
     * With no current playback, it shows the last played media without linking it. A manager that
     * is not active is handled like the not-playing case.
     */
    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        mediaManager?.addListener(this)
        mediaManager?.apply {

            // Get references to media to display/link
            val currentPlayback = activePlayback
            val lastPlayedMedia = lastPlayedMedia

            if (isActivePlaybackManager) {
                if (isPlaying) {
                    // Link active playback if available
                    currentPlayback?.let {
                        onStartPlayback(it)
                    }
                } else {
                    if (currentPlayback != null) {
                        onPausePlayback()
                    } else {
                        // Display last played media without linkage
                        lastPlayedMedia?.let {
                            onInitPlayback(it)
                        }
                    }
                }
            } else {
                if (currentPlayback != null) {
                    onPausePlayback()
                } else {
                    lastPlayedMedia?.let {
                        onInitPlayback(it)
                    }
                }
            }
        }
    }

    override fun onOnlineHandlerLoaded(onlineMedia: IOnlineMediaModel?) {
        super<IMediaControl>.onOnlineHandlerLoaded(onlineMedia)
    }

    override fun onPauseClicked() {
        super<IMediaControl>.onPauseClicked()
    }

    /**
     * Pause and resume share state views with other presenters through PlaybackButton, so only the
     * holder for which isActive() holds updates them.
     */
    override fun onPausePlayback() {
        // Check state as playbackStateViews are used by PlaybackButton to update state view of
        //  multiple presenters! -- most recent changed + previous
        if (isActive()) {
            super<IMediaControl>.onPausePlayback()
            playbackStateViews.forEach {
                it?.onPausePlayback(this)
            }
        }
    }

    override fun onPlaybackError(model: IBaseMediaModel, errorCode: Int) {
        super<IMediaControl>.onPlaybackError(model, errorCode)
    }

    override fun onPositionAbsolute(position: Long) {
        super<IMediaControl>.onPositionAbsolute(position)
    }

    override fun onProgressPercent(progressPercent: Int) {
        super<IMediaControl>.onProgressPercent(progressPercent)
    }

    override fun onResumeClicked() {
        super<IMediaControl>.onResumeClicked()
    }

    override fun onResumePlayback() {
        // Check state as playbackStateViews are used by PlaybackButton to update state view of
        //  multiple presenters! -- most recent changed + previous
        if (isActive()) {
            super<IMediaControl>.onResumePlayback()
            playbackStateViews.forEach {
                it?.onResumePlayback(this, this)
            }
        }
    }

    override fun onRewind() {
        super<IMediaControl>.onRewind()
    }

    override fun onSeek(position: Long) {
        super<IMediaControl>.onSeek(position)
    }

    /**
     * State views are updated for any started item, so the button can switch away from playing.
     * The default start logic, which links progress, runs only for this holder's own media id.
     */
    override fun onStartPlayback(itemModel: IBaseMediaModel) {
        // Link state views to playback state & play button click listener
        playbackStateViews.forEach {
            it?.onStartPlayback(this, this)
        }

        // A different id leaves the holder's own views untouched apart from the state views above.
        if (itemModel.mediaId != mediaModel?.mediaId) {
            // Check id as BaseMediaViewHolder can be shared with multiple items
        } else {
            super<IMediaControl>.onStartPlayback(itemModel)
        }
    }

    override fun onStopPlayback() {
        // After the default cleanup and the state view reset, the progress views are redrawn from
        // stored progress, so stopped local content still shows how far it got.
        super<IMediaControl>.onStopPlayback()

        // Cleanup view from playback control leftovers
        playbackStateViews.forEach {
            it?.onStopPlayback(this, this)
        }

        // Show progress on stop playback for local content progress display
        refreshProgressViews(itemView.context)
    }

    override fun setBufferedProgressPercent(bufferedProgressPercent: Int) {
        super<IMediaControl>.setBufferedProgressPercent(bufferedProgressPercent)
    }

    override fun setOriginTitle(originTitle: CharSequence?) {
        super<IMediaControl>.setOriginTitle(originTitle)
    }

    override fun setEpisodeTitle(episodeTitle: CharSequence?) {
        super<IMediaControl>.setEpisodeTitle(episodeTitle)
    }

    override fun setPositionAbsolute(position: Long) {
        // The playback state may have changed while the position update was delivered, so
        // isActive() is checked again before redrawing.
        super<IMediaControl>.setPositionAbsolute(position)

        // Display position in progress view
        //  Note: Playback state can be changed in the meantime -> check current state
        if (isActive()) {
            refreshProgressViews(itemView.context)
        }
    }

    override fun setProgressPercent(progressPercent: Int) {
        super<IMediaControl>.setProgressPercent(progressPercent)
    }

    override fun toggleAdLayout(isPlayingAd: Boolean, ad: IMediaAdModel?) {
        super<IMediaControl>.toggleAdLayout(isPlayingAd, ad)
    }

    // endregion

    // region: IMediaProgressView

    override val progressViewDuration: Long
        get() = mediaModel?.mediaDuration ?: 0L

    /**
     * The position comes from the IMediaProgressViewHolder default, while the duration above comes
     * from the bound model, with 0 when no model is bound.
     */
    override val progressViewPosition: Long
        get() = super<IMediaProgressViewHolder>.progressViewPosition

    override fun isProgressViewPlayingAd(): Boolean {
        return super<IMediaProgressViewHolder>.isProgressViewPlayingAd()
    }

    /**
     * The zero-duration case is checked first, so isFinished() is never consulted for media with
     * an unknown length. Finished media shows the finished label; all other media shows progress
     * or the full length.
     */
    override fun refreshFixedDuration(context: Context) {
        when {
            progressViewDuration == 0L -> {
                hideDuration()
            }
            isFinished() -> {
                bindFinished()
            }
            else -> {
                bindProgress()
            }
        }
    }

    override fun refreshProgressViews(context: Context) {
        super<IMediaProgressView>.refreshProgressViews(context)
    }

    // endregion

    // region: ViewHolder

    override fun onViewAttachedToWindow() {
        // The holder listens to the playback manager and to the handling screen's manager changes
        // only while attached.
        mediaPlaybackManager?.addListener(this)
        mediaHandlingScreen?.addMediaManagerListener(this)

        // Link playback button to play current episode
        mediaModel?.let { media ->
            contextQueueProvider.get().let { queue ->
                playbackButton?.registerPlaybackListener(
                    media,
                    queue,
                    overrideStatHitSource,
                    overrideStatHitSourceEpisode,
                    overrideStatHitSourceShow
                )
            }
        }
    }

    /**
     * Mirrors the attach step, so a detached holder receives no playback callbacks and its button
     * drops its listener.
     */
    override fun onViewDetachedFromWindow() {
        mediaPlaybackManager?.removeListener(this)
        mediaHandlingScreen?.removeMediaManagerListener(this)
        playbackButton?.removePlaybackListener()
    }

    // endregion

    var progressLD: LiveData<MediaProgressEntity?> = MutableLiveData()

    private var overrideStatHitSource: String? = null
    private var overrideStatHitCategory: IMediaContainerModel? = null
    private var overrideStatHitCategoryIndex: Int? = null
    private var overrideStatHitSourceEpisode: String? = null
    private var overrideStatHitSourceShow: String? = null
    /**
     * Empty here; subclasses supply the progress views that the default refresh draws into.
     */
    override val progressViews: List<IProgressView?> = mutableListOf()
    /**
     * Empty by default; every playback callback iterates this list and skips null entries.
     */
    open val playbackStateViews: MutableList<IPlaybackState?> = mutableListOf()
    /**
     * Stays null until the clickListener setter runs.
     */
    private var clickListenerRef: WeakReference<PodcastMediaUtils.MediaClickableViewHolderListener?>? = null
}
