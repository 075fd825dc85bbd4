/*
 * Ties the mini player view to IMediaControl. The view acts as its own playback listener, and most
 * callbacks and properties forward to IMediaControl's default bodies. Stopping playback hides the
 * view. Linking an active playback shows it again, hiding the play button and progress for
 * OnlineTtsMediaModelPart media. Both changes are posted to the view's message queue, so they run
 * after the current callback returns, and MediaMiniPlayer then notifies its visibility listeners.
 */
package cz.obrirel.common.media.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.online.OnlineTtsMediaModelPart

/**
 * This component is used during media playback and contains all controlling elements (buttons, progress indication, etc...)
 */
abstract class MediaViewMiniPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MediaMiniPlayer(context, attrs, defStyleAttr), IMediaControl {

    /**
     * Returns the view itself, so playback events reach the IMediaControl bodies forwarded below.
     */
    override fun getMediaPlaybackListener(): IMediaPlaybackListener = this

    /**
     * The super<IMediaControl> qualifier picks the interface's default body explicitly; most
     * members below follow the same pattern.
     */
    override fun setPositionAbsolute(time: Long) { super<IMediaControl>.setPositionAbsolute(time) }

    override fun setProgressPercent(progress: Int) { super<IMediaControl>.setProgressPercent(progress) }

    override fun setBufferedProgressPercent(progress: Int) { super<IMediaControl>.setBufferedProgressPercent(progress) }

    override fun onPausePlayback() { super<IMediaControl>.onPausePlayback() }

    override fun onInitPlayback(media: IBaseMediaModel) { super<IMediaControl>.onInitPlayback(media) }

    override fun onLinkActivePlayback(media: IBaseMediaModel) { super<IMediaControl>.onLinkActivePlayback(media) }

    override fun onPositionAbsolute(time: Long) { super<IMediaControl>.onPositionAbsolute(time) }

    override fun onProgressPercent(progress: Int) { super<IMediaControl>.onProgressPercent(progress) }

    override fun onBufferedProgressPercent(progress: Int) { super<IMediaControl>.onBufferedProgressPercent(progress) }

    override fun onResumePlayback() { super<IMediaControl>.onResumePlayback() }

    override fun onAdPlaying(adModel: IMediaAdModel) { super<IMediaControl>.onAdPlaying(adModel) }

    override fun onAdStopped(adModel: IMediaAdModel) { super<IMediaControl>.onAdStopped(adModel) }

    /**
     * Unqualified super here, so only one supertype supplies a body for setEpisodeTitle.
     */
    override fun setEpisodeTitle(episodeTitle: CharSequence?) { super.setEpisodeTitle(episodeTitle) }

    override fun setOriginTitle(originTitle: CharSequence?) { super<IMediaControl>.setOriginTitle(originTitle) }

    override fun onStartPlayback(mediaModel: IBaseMediaModel) { super<IMediaControl>.onStartPlayback(mediaModel) }

    override fun onResumeClicked() { super<IMediaControl>.onResumeClicked() }

    override fun onPauseClicked() { super<IMediaControl>.onPauseClicked() }

    override fun onStopPlayback() {
        super<IMediaControl>.onStopPlayback()
        // Posted so hiding happens after the stop callback finishes; MediaMiniPlayer.setVisibility
        // then posts its own listener notification.
        post { setVisibility(View.GONE) }
    }

    override val imagePlaceholder get() = super<IMediaControl>.imagePlaceholder

    override val playbackPosition get() = super<IMediaControl>.playbackPosition

    override val duration get() = super<IMediaControl>.duration

    override fun getImgUrlFromModel(media: IBaseMediaModel) = super<IMediaControl>.getImgUrlFromModel(media)

    override fun getInvisibilityFlagForView(theView: View?) = super<IMediaControl>.getInvisibilityFlagForView(theView)

    override fun toggleAdLayout(showAd: Boolean, adModel: IMediaAdModel?) { super<IMediaControl>.toggleAdLayout(showAd, adModel) }

    override fun linkActivePlayback(activeMedia: IBaseMediaModel) {
        super<IMediaControl>.linkActivePlayback(activeMedia)
        // Shown on a later message-loop pass, after the default linking has run.
        post { showLinkedPlayback(activeMedia) }
    }

    private fun showLinkedPlayback(activeMedia: IBaseMediaModel) {
        setVisibility(View.VISIBLE)
        // OnlineTtsMediaModelPart media hides the play button and progress; every other media type
        // shows both.
        val visibility = when (activeMedia) {
            is OnlineTtsMediaModelPart -> View.GONE
            else -> View.VISIBLE
        }
        // playButton and progress are nullable, so a layout lacking either is skipped silently.
        playButton?.visibility = visibility
        progress?.visibility = visibility
    }
}
