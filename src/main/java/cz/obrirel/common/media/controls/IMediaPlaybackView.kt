package cz.obrirel.common.media.controls

import android.view.View
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity

/**
 * This interface is used for linking player state to View
 *
 * @param T is type of media interface handling  [IBaseMediaModel] or more specific interface inherited from it
 */
interface IMediaPlaybackView<T : IBaseMediaModel> : IMediaViewHolderState {

    /**
     * @return initialized [IMediaServiceHandlingScreen] handling playback when in present is an activity
     * implementing [IMediaServiceHandlingScreen] else is null
     */
    val mediaHandlingScreen: IMediaServiceHandlingScreen?
        get() = mediaView.getActivity() as? IMediaServiceHandlingScreen

    /**
     * @return initialized [IMediaPlaybackManager] handling current playback service, else is null
     */
    val mediaManager: IMediaPlaybackManager?
        get() = mediaHandlingScreen?.mediaPlaybackManager

    /**
     * @return [View] handling playback and for which is initialized [IMediaPlaybackView]
     */
    val mediaView: View

    /**
     * @return modelPart [IBaseMediaModel] which is represented by [IMediaPlaybackView]
     */
    val media: T?

    /**
     * @return [MediaProgressEntity] representing modelPart [IBaseMediaModel] progress
     */
    val mediaViewProgressEntity: MediaProgressEntity?

    /**
     * @return position of playing media model of this View
     */
    val mediaProgressPosition: Long
        get() {
            // Both values are read once into locals, because mediaManager re-resolves the activity
            // on each access and smart casts need a stable value.
            val progressEntity = mediaViewProgressEntity
            val mediaManager = mediaManager
            return when {
                // When this view is not the live playback, is finished, or an ad is playing, the
                // stored progress is shown instead of the player position.
                !isActive() || isFinished() || mediaManager != null && mediaManager.isPlayingAd() -> when {
                    // Stored progress counts only while unfinished by duration; finished or
                    // missing entries give 0.
                    progressEntity != null && progressEntity.isUnfinishedByDuration -> progressEntity.progress
                    else -> 0L
                }
                else -> mediaManager?.position ?: 1L
            }
        }

    /**
     * This identifies if media model of view is playing or is in paused state
     *
     * @return true if [IMediaPlaybackView.media] of this View is playing or in pause state, false if another model is currently playing
     */
    override fun isActive() = mediaManager?.isPlayingOrPaused(media?.mediaId) == true && mediaManager?.isPlayingOrPaused == true

    /**
     * Regardless of the view record determine whether the ad is currently playing
     *
     * @return true if ad is playing, false otherwise
     */
    fun isActiveModelPlayingAd(): Boolean {
        // A local copy lets the null checks below hold, since the property looks up the activity
        // again on every read.
        val mediaManager = mediaManager
        return mediaManager != null &&
            mediaManager.activePlayback != null &&
            mediaManager.activePlayback?.mediaId == media?.mediaId &&
            (mediaManager.isPlayingAd() == true)
    }

    /**
     * This identifies if media model of view already played to the minimum time set in [MediaProgressManager]
     *
     * @return true if [IMediaPlaybackView.media] of this View has been already played, false otherwise
     */
    override fun isFinished(): Boolean {
        // The threshold comes from MediaProgressManager, so its value follows the settings held
        // there.
        val context = mediaView.context
        val playedMinPositionPercent = MediaProgressManager.getInstance(context).getMinimumTimePlayedByMediaType(1)
        // While this media is live and the position has not passed the threshold, it is never
        // finished, whatever the stored entity says.
        if (isActive() && (mediaManager?.position ?: 0L) <= playedMinPositionPercent) return false
        // A stored finished state counts only while that media is not currently playing or paused.
        mediaViewProgressEntity?.let { progressEntity ->
            if (progressEntity.isFinishedByDuration && mediaManager?.isPlayingOrPaused(progressEntity.mediaId) != true) return true
        }
        // Without a progress entity the media is never treated as finished.
        return false
    }

    /**
     * This identifies if media model of view is playing
     *
     * @return true if [IMediaPlaybackView.media] of this View is playing, false otherwise
     */
    override fun isPlaying() = mediaManager?.isPlayingOrPaused(media?.mediaId) == true && mediaManager?.isPlaying == true

    /**
     * This identifies if media model of view is stopped or in the background.
     *
     * @return true if [IMediaPlaybackView.media] of this View is paused, false otherwise
     */
    override fun isPaused() = mediaManager?.isPlayingOrPaused(media?.mediaId) == true && mediaManager?.isPaused == true
}
