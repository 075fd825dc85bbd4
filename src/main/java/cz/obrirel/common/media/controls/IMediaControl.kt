/*
 * Defines a playback-control UI as an interface whose default methods react to playback callbacks
 * by updating optional views: the play/pause icon, titles, artwork, position, duration, progress
 * bar and skip/seek buttons. Implementers supply the views and icon resources, and any view left
 * null is skipped. linkActivePlayback is the main sync step. It reads state from
 * mediaPlaybackManager and binds the play button's click handler. The pause state lives in a
 * companion-level flag shared by every implementer, so a pause or resume seen by one control
 * changes what a click does on the others.
 */
package cz.obrirel.common.media.controls

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide

import cz.obrirel.common.media.manager.IMediaEnabledContext
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.model.ISeekableModel
import cz.obrirel.common.util.CommonUtil

interface IMediaControl: IMediaPlaybackListener, IMediaEnabledContext {
    val playButton: ImageView?
    @get:DrawableRes val playIconRes: Int
    @get:DrawableRes val pauseIconRes: Int
    /**
     * Null by default and passed unchanged to Glide's placeholder in linkActivePlayback.
     */
    val imagePlaceholder: Drawable? get() = null
    val nextButton: ImageView?
    val bwdButton: ImageView?
    val fwdButton: ImageView?
    val prevButton: ImageView?
    val image: ImageView?
    val loading: View?

    val originTitleView: TextView?
    val episodeTitleView: TextView?

    val position: TextView?
    val durationView: TextView?
    val progress: ProgressBar?

    override fun onInitPlayback(model: IBaseMediaModel) {
        // Init, start and resume all mark playback as running and show the pause icon, because a
        // click then pauses.
        isPaused = false
        playButton?.setImageResource(pauseIconRes)
    }

    override fun onProgressPercent(percent: Int) {
        setProgressPercent(percent)
    }

    override fun onPositionAbsolute(pos: Long) {
        setPositionAbsolute(pos)
    }

    override fun onBufferedProgressPercent(percent: Int) {
        setBufferedProgressPercent(percent)
    }

    override fun onPausePlayback() {
        isPaused = true
        playButton?.setImageResource(playIconRes)
    }

    override fun onStartPlayback(model: IBaseMediaModel) {
        isPaused = false
        playButton?.setImageResource(pauseIconRes)
    }

    /**
     * Resets the control to idle. Progress is zeroed, the time labels and loading view are hidden,
     * and navigation and seek buttons are disabled, while the play button stays enabled. The
     * shared pause flag is left as it was.
     */
    override fun onStopPlayback() {
        playButton?.setImageResource(playIconRes)
        setProgressPercent(0)
        setBufferedProgressPercent(0)
        position?.visibility = getInvisibilityFlagForView()
        durationView?.visibility = getInvisibilityFlagForView()

        nextButton?.isEnabled = false
        prevButton?.isEnabled = false
        fwdButton?.isEnabled = false
        bwdButton?.isEnabled = false
        playButton?.isEnabled = true
        loading?.visibility = getInvisibilityFlagForView()
    }

    override fun onResumePlayback() {
        isPaused = false
        playButton?.setImageResource(pauseIconRes)
    }

    override fun onLinkActivePlayback(model: IBaseMediaModel) {
        linkActivePlayback(model)
    }

    fun linkActivePlayback(model: IBaseMediaModel) {
        val mediaPlaybackManager = mediaPlaybackManager
        // A missing manager counts as not paused.
        isPaused = mediaPlaybackManager?.isPaused == true
        if (isPaused) playButton?.setImageResource(playIconRes) else playButton?.setImageResource(pauseIconRes)
        // The listener reads the shared flag at click time rather than the value computed above. A
        // pause event reaching any control in between therefore changes what this click does.
        playButton?.setOnClickListener { if (!isPaused) onPauseImpl() else onResumeImpl() }

        setOriginTitle(model.originTitle)
        setEpisodeTitle(model.mediaTitle)
        // Swallows the IllegalArgumentException that Glide throws, for example, when the view's
        // activity is already destroyed.
        try {
            image?.run {
                Glide.with(this)
                    .load(getImgUrlFromModel(model))
                    .placeholder(imagePlaceholder)
                    .into(this)
            }
        } catch (e: IllegalArgumentException) {
        }

        // A model duration of 0 falls back to the manager's duration, but only when the active
        // playback has this model's media id. dur decides visibility only; the text below formats
        // model.mediaDuration.
        var dur = model.mediaDuration
        if (dur == 0L) {
            mediaPlaybackManager?.run {
                val activePlayback = activePlayback
                if (activePlayback?.mediaId == model.mediaId) dur = duration
            }
        }
        if (dur <= 0) durationView?.visibility = getInvisibilityFlagForView() else durationView?.visibility = View.VISIBLE
        durationView?.text = with(CommonUtil) { (model.mediaDuration).formatMediaLengthToString() }

        val loadingFlag = getInvisibilityFlagForView()
        // The loading view shows only when a manager exists and reports neither playing nor
        // paused. With no manager, it stays hidden.
        loading?.visibility = if (mediaPlaybackManager?.isPlayingOrPaused == false) View.VISIBLE else loadingFlag

        playButton?.isEnabled = mediaPlaybackManager?.isPlayingOrPaused ?: false
        // Each skip button is enabled only if the manager returns a queue neighbour for this
        // model.
        nextButton?.isEnabled = mediaPlaybackManager?.getNextInQueue(model) != null
        prevButton?.isEnabled = mediaPlaybackManager?.getPreviousInQueue(model) != null

        // A non-seekable model hides position, duration and both seek buttons, which overrides the
        // duration visibility set above.
        val seekable = model is ISeekableModel
        val flag = getInvisibilityFlagForView()
        position?.visibility = if (seekable) View.VISIBLE else flag
        durationView?.visibility = if (seekable) View.VISIBLE else flag

        // The progress bar and seek buttons are enabled only while playing or paused and only for
        // a seekable model.
        if (mediaPlaybackManager?.isPlayingOrPaused == true) progress?.isEnabled = seekable else progress?.isEnabled = false

        if (mediaPlaybackManager?.isPlayingOrPaused == true) bwdButton?.isEnabled = seekable else bwdButton?.isEnabled = false
        bwdButton?.visibility = if (seekable) View.VISIBLE else flag

        if (mediaPlaybackManager?.isPlayingOrPaused == true) fwdButton?.isEnabled = seekable else fwdButton?.isEnabled = false
        fwdButton?.visibility = if (seekable) View.VISIBLE else flag
        // A missing manager counts as no ad playing, with a null ad model.
        toggleAdLayout(mediaPlaybackManager?.isPlayingAd() ?: false, mediaPlaybackManager?.adModel)
    }

    override fun onAdStopped(ad: IMediaAdModel) {
        toggleAdLayout(false, ad)
    }

    override fun onAdPlaying(ad: IMediaAdModel) {
        toggleAdLayout(true, ad)
    }


    /**
     * The hook runs before the manager call, so an override sees the state from before the pause.
     */
    private fun onPauseImpl() {
        onPauseClicked()
        mediaPlaybackManager?.pause()
    }

    private fun onResumeImpl() {
        onResumeClicked()
        mediaPlaybackManager?.resume()
    }

    /**
     * Empty hooks that implementers can override to react to play-button clicks.
     */
    fun onPauseClicked() {}

    fun onResumeClicked() {}

    fun setPositionAbsolute(pos: Long) {
        this@IMediaControl.position?.text = with(CommonUtil) { (pos).formatMediaLengthToString() }
    }

    fun setOriginTitle(title: CharSequence?) {
        // The text is written only when it differs from what the view already shows.
        if (originTitleView?.text != title) originTitleView?.text = title
    }

    fun setEpisodeTitle(title: CharSequence?) {
        if (episodeTitleView?.text != title) episodeTitleView?.text = title
    }

    fun setProgressPercent(percent: Int) {
        // An unchanged value skips the ProgressBar assignment.
        if (progress?.progress == percent) return
        progress?.progress = percent
    }

    fun setBufferedProgressPercent(percent: Int) {
        if (progress?.secondaryProgress == percent) return
        progress?.secondaryProgress = percent
    }

    /**
     * Always INVISIBLE, so hidden views keep their layout space. Overrides can return another
     * flag, such as GONE, per view.
     */
    fun getInvisibilityFlagForView(view: View? = null): Int = View.INVISIBLE

    /**
     * 0 when no manager is attached.
     */
    val duration: Long get() = mediaPlaybackManager?.duration ?: 0L

    val playbackPosition: Long get() = mediaPlaybackManager?.position ?: 0L

    fun getImgUrlFromModel(model: IBaseMediaModel): String? = model.mediaImageUrl

    /**
     * No-op by default. It is called from linkActivePlayback with the manager's state, and from
     * the ad callbacks with true or false.
     */
    fun toggleAdLayout(isAdPlaying: Boolean, adModel: IMediaAdModel?) {}

    companion object {
        // Shared pause state of the playback across all controls
        private var isPaused = false
    }
}
