/*
 * The full player sheet's version of the player actions, tagging hits with the source "player".
 * Each playback action sends its hit before calling super, so the hit reads activePlayback before
 * the action changes playback. The hit* overrides only send a hit and skip super, whose interface
 * bodies are empty. Close and playlist selection are not overridden, so they send no hit here.
 */
package cz.obrirel.podcast.compose.components.player.params

import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel
import cz.obrirel.podcast.util.PodcastStatUtil
import androidx.appcompat.app.AppCompatActivity

/**
 * Player actions for podcast PlayerSheet
 */
class PlayerSheetActions(
    playerViewModel : PlayerViewModel
) : PlayerViewModelActions(playerViewModel){

    private val source = "player"

    override fun hitClosePlaylist() {
        PodcastStatUtil.hitPodcastsPlayerListClose()
    }

    override fun hitEpisodeMove() {
        PodcastStatUtil.hitPodcastsEpisodeMove(source)
    }

    override fun hitMinimalizePlayer() {
        PodcastStatUtil.hitPodcastsMinimalize(source, activePlayback)
    }

    override fun hitOpenBottomSheetPlayer() {
        PodcastStatUtil.hitPodcastsMaxiPlayerOpen(activePlayback)
    }

    override fun hitOpenContextMenu() {
        PodcastStatUtil.hitPodcastsMenuClick(source, activePlayback)
    }

    /**
     * onMediaChange calls this only when isNextFromQueue is true and a skip actually happened. No
     * hit is sent if the manager is stopped, if the id is not in the queue, or if the id is
     * already active.
     */
    override fun hitPodcastsNextEpisodeSwipe() {
        PodcastStatUtil.hitPodcastsNextEpisodeSwipe(source, activePlayback)
    }

    override fun hitPodcastsPreviousEpisodeSwipe() {
        PodcastStatUtil.hitPodcastsPreviousEpisodeSwipe(source, activePlayback)
    }

    override fun hitShowPlaylist() {
        PodcastStatUtil.hitPodcastsEpisodeDetailPlaylistClick(source, activePlayback)
    }

    override fun onClickAd() {
        PodcastStatUtil.hitPodcastsAdvertOpenClick(source, activePlayback)
        super.onClickAd()
    }

    override fun onFastForward() {
        PodcastStatUtil.hitPodcastsEpisodeDetailForward10sClick(source, activePlayback)
        super.onFastForward()
    }

    override fun onPauseClicked() {
        PodcastStatUtil.hitPodcastsEpisodeDetailPauseClick(source, activePlayback)
        super.onPauseClicked()
    }

    /**
     * The hit reports the active playback, not the playerMedia being removed.
     */
    override fun onRemoveFromQueue(playerMedia: Media) {
        PodcastStatUtil.hitPodcastsEpisodeDeleteSwipe(source, activePlayback)
        super.onRemoveFromQueue(playerMedia)
    }

    override fun onResumeClicked() {
        PodcastStatUtil.hitPodcastsEpisodeDetailPlayClick(source, activePlayback)
        super.onResumeClicked()
    }

    override fun onRewind() {
        PodcastStatUtil.hitPodcastsEpisodeDetailBack10sClick(source, activePlayback)
        super.onRewind()
    }

    /**
     * The hit is sent even when there is no playback manager and the inherited call opens no
     * dialog.
     */
    override fun onShowPlaybackSpeedDialog(activity: AppCompatActivity) {
        PodcastStatUtil.hitPodcastsEpisodeDetailSpeedClick(source, activePlayback)
        super.onShowPlaybackSpeedDialog(activity)
    }

    override fun onSkipAd() {
        PodcastStatUtil.hitPodcastsAdvertSkipClick(source, activePlayback)
        super.onSkipAd()
    }
}
