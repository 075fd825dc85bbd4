package cz.obrirel.podcast.compose.components.player.params

import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.tts.model.TtsMediaModel
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.media.player.MediaPlaybackSpeedDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Define actions for Player interface
 * With these actions, get and manipulate state of player
 */
abstract class PlaybackManagerActions : IPlayerActions {

    /**
     * Get active playback from playback manager
     */
    val activePlayback: IBaseMediaModel?
        get() = playbackManager?.activePlayback

    /**
     * Get IMediaPlaybackManager interface
     * From mediaPlaybackManager object in Action`s class
     */
    val playbackManager: IMediaPlaybackManager?
        get() = mediaPlaybackManager

    /**
     * Read on every call. When it is null, every action is a no-op except
     * onShowPlaybackSpeedDialog, which still builds the dialog with null.
     */
    abstract val mediaPlaybackManager: IMediaPlaybackManager?

    /**
     * Get active playback type, this will be 'podcast' for PodcastEpisodeModel and 'tts' for TtsMediaModel
     */
    val activePlaybackType: String?
        get() = when (activePlayback) {
            is PodcastEpisodeModel -> "podcast"
            is TtsMediaModel -> "tts"
            else -> null
        }

    override fun changeQueueItems(firstMediaId: String, secondMediaId: String) {
        playbackManager?.changeQueueItems(firstMediaId, secondMediaId)
    }

    /**
     * Empty hooks that onMediaChange calls only after a skip was requested. Subclasses override
     * them to send swipe stats.
     */
    open fun hitPodcastsNextEpisodeSwipe() {}

    open fun hitPodcastsPreviousEpisodeSwipe() {}

    /**
     * Mark ad as clicked
     */
    override fun onClickAd() {
        playbackManager?.clickAd()
    }

    /**
     * Close player
     */
    override fun onClose() {
        playbackManager?.stop()
    }

    /**
     * Fast forward current media
     */
    override fun onFastForward() {
        playbackManager?.fastForward()
    }

    /**
     * Internal function for handling onMediaChange
     */
    private fun onMediaChangeInternal(selectedMedia: Media): Boolean {
        // A stopped manager ignores every media change, and no hit is sent.
        playbackManager?.let {
            if (it.isStopped) {
                return false
            }
        }

        // Only media already in the queue can be selected. An unknown id returns false.
        val item = playbackManager?.queue?.firstOrNull { queueMedia -> queueMedia.mediaId == selectedMedia.id }
        item?.let { queueMedia ->
            if (playbackManager?.activePlayback?.mediaId != selectedMedia.id) {
                // Skips only when the selection differs from the active media. Reselecting the
                // playing item is not a change.
                playbackManager?.skipToQueueItem(queueMedia)
                return true
            }
        }
        return false
    }

    /**
     * Change currently playing media
     */
    override fun onMediaChange(selectedMedia: Media, isPrevFromQueue: Boolean?, isNextFromQueue: Boolean?) {
        // Swipe hits are sent only when a skip happened. A null flag counts as false, and both
        // hits fire if both flags are true.
        if(onMediaChangeInternal(selectedMedia)){
            if (isPrevFromQueue == true) {
                hitPodcastsPreviousEpisodeSwipe()
            }

            if (isNextFromQueue == true) {
                hitPodcastsNextEpisodeSwipe()
            }
        }
    }

    open fun onPauseClicked() {
        playbackManager?.pause()
    }

    /**
     * Alternate between playing state - resume and pause
     */
    override fun onPlaybackButtonStateClicked(isPlaying: Boolean?) {
        // isPlaying is the state before the click, so false resumes and true pauses.
        if (isPlaying == false) onResumeClicked()
        if (isPlaying == true) onPauseClicked()
    }

    /**
     * Play media from playback queue
     */
    override fun onPlaylistMediaChange(selectedMedia: Media) {
        // Same skip as onMediaChange, but it never sends swipe hits.
        onMediaChangeInternal(selectedMedia)
    }

    /**
     * Change progress now
     */
    override fun onProgressPercentChange(progress: Float) {
        // progress is a fraction of duration and is not clamped. For example, 0.25 with a duration
        // of 240000 seeks to 60000.
        playbackManager?.let { it.seekTo((progress * it.duration).toLong()) }
    }

    /**
     * Remove media from playback queue
     */
    override fun onRemoveFromQueue(playerMedia: Media) {
        playbackManager?.removeFromQueue(playerMedia.id)
    }

    open fun onResumeClicked() {
        playbackManager?.resume()
    }

    override fun onRewind() {
        playbackManager?.rewind()
    }

    override fun onShowPlaybackSpeedDialog(activity: AppCompatActivity) {
        // Without a playback manager no dialog opens.
        val mediaPlaybackSpeedDialog = MediaPlaybackSpeedDialog(playbackManager ?: return)
        mediaPlaybackSpeedDialog.show(activity.supportFragmentManager, "media_speed_dialog")
    }

    override fun onSkipAd() {
        playbackManager?.skipAd()
    }

    /**
     * Empty actions for components on Player
     */

    override fun hitShowPlaylist() {
        super.hitShowPlaylist()
    }

    override fun hitMinimalizePlayer() {
        super.hitMinimalizePlayer()
    }

    override fun hitClosePlaylist() {
        super.hitClosePlaylist()
    }

    override fun hitEpisodeMove() {
        super.hitEpisodeMove()
    }

    override fun hitOpenBottomSheetPlayer() {
        super.hitOpenBottomSheetPlayer()
    }

    override fun hitOpenContextMenu() {
        super.hitOpenContextMenu()
    }
}
