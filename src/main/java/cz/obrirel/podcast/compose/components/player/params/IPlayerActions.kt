package cz.obrirel.podcast.compose.components.player.params

import android.app.Activity
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.util.graphics.GradientBackgroundResult
import androidx.appcompat.app.AppCompatActivity

/**
 * Actions a player UI calls in response to user input. The hit methods have empty default bodies,
 * so an implementation overrides only the statistics it records. In the shown implementations,
 * onPlaybackButtonStateClicked receives the state before the click. False resumes, true pauses,
 * and null does nothing. The queue flags of onMediaChange count only when true, and only when the
 * media actually changed.
 */
interface IPlayerActions {
    
    /**
     * Get cached bitmap background for image url
     */
    fun getCachedBitmapBackground(imageUrl: String): GradientBackgroundResult?

    /**
     * Get bitmap background from image url
     */
    suspend fun loadBitmapBackground(context: Context, imageUrl: String): GradientBackgroundResult?

    /**
     * Mark ad as clicked
     */
    fun onClickAd()

    /**
     * Close player
     */
    fun onClose()

    /**
     * Fast forward current media
     */
    fun onFastForward()

    /**
     * Change currently playing media
     */
    fun onMediaChange(
        selectedMedia: Media,
        isPrevFromQueue: Boolean?,
        isNextFromQueue: Boolean?
    )

    /**
     * Alternate between playing and pause state
     */
    fun onPlaybackButtonStateClicked(isPlaying: Boolean?)

    /**
     * Remove media from playback queue
     */
    fun onRemoveFromQueue(playerMedia: Media)

    /**
     * Rewind current media
     */
    fun onRewind()

    /**
     * Change playback speed
     */
    fun onShowPlaybackSpeedDialog(activity: AppCompatActivity)

    /**
     * Skip advertisement
     */
    fun onSkipAd()

    /**
     * Play media from playback queue
     */
    fun onPlaylistMediaChange(selectedMedia: Media)

    /**
     * Change progress now
     */
    fun onProgressPercentChange(progress: Float)


    /**
     * Open channel detail fragment or dynamicaly load it
     */
    fun openChannel(item: Media, activity : Activity?, channelModel: PodcastChannelModel?)

    /**
     * Open episode detail fragment or dynamicaly load it
     */
    fun openEpisode(item: Media, activity : Activity?, episodeModel: PodcastEpisodeModel?)

    /**
     * Change position of items in list
     */
    fun changeQueueItems(firstMediaId: String, secondMediaId: String)

    /**
     * Hit for showing playlist
     */
    fun hitShowPlaylist(){}

    /**
     * Hit for minimalizing player to mini player
     */
    fun hitMinimalizePlayer(){}

    /**
     * Logic for hit collapse playlist
     */
    fun hitClosePlaylist(){}

    /**
     * Hit for moving episode to new position in playback queue
     */
    fun hitEpisodeMove(){}

    /**
     * Hit for opening player bottom sheet
     */
    fun hitOpenBottomSheetPlayer(){}

    /**
     * Hit for opening context menu
     */
    fun hitOpenContextMenu(){}
}
