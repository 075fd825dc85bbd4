/*
 * The mini player's version of the player actions. Each overridden action first sends a statistics
 * hit tagged "miniplayer" and then runs the inherited logic against the view model's playback
 * manager. Close, pause and resume also send a common mini player hit whose type comes from
 * activePlaybackType: "podcast", "tts" or null. Rewind, seeking and fast forward are not
 * overridden and send no hit.
 */
package cz.obrirel.podcast.compose.components.player.params

import cz.obrirel.common.stat.CommonStatUtil
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel
import cz.obrirel.podcast.util.PodcastStatUtil

/**
 * Player actions for MiniPlayerWidget
 */
class MiniPlayerWidgetActions(
    playerViewModel : PlayerViewModel
) : PlayerViewModelActions(playerViewModel){

    private val source = "miniplayer"

    override fun onClickAd() {
        PodcastStatUtil.hitPodcastsAdvertOpenClick(source, activePlayback)
        super.onClickAd()
    }

    override fun onClose() {
        PodcastStatUtil.hitPodcastsMiniplayerClose(source, activePlayback)
        CommonStatUtil.hitMiniPlayerAction("exit", activePlaybackType)
        super.onClose()
    }

    /**
     * Reached through onPlaybackButtonStateClicked(true); a null isPlaying reaches neither pause
     * nor resume.
     */
    override fun onPauseClicked() {
        PodcastStatUtil.hitPodcastsMiniplayerPause(source, activePlayback)
        CommonStatUtil.hitMiniPlayerAction("pause", activePlaybackType)
        super.onPauseClicked()
    }

    override fun onResumeClicked() {
        PodcastStatUtil.hitPodcastsMiniplayerPlay(source, activePlayback)
        CommonStatUtil.hitMiniPlayerAction("play", activePlaybackType)
        super.onResumeClicked()
    }

    override fun onSkipAd() {
        PodcastStatUtil.hitPodcastsAdvertSkipClick(source, activePlayback)
        super.onSkipAd()
    }
}
