/*
 * Keeps the player screen state in a StateFlow built from the playback manager, or an empty state
 * when there is no manager. refreshPlayerStateValue rebuilds the whole state.
 * updatePlayerStatePosition changes only the progress, and the ad while one is playing. Whenever
 * the queue changes, a collector started in init launches one background image load per queued
 * item with a usable URL, but only if an Application was given.
 */
package cz.obrirel.podcast.compose.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.components.player.params.MiniPlayerWidgetActions
import cz.obrirel.podcast.compose.components.player.params.PlayerSheetActions
import cz.obrirel.podcast.compose.state.PlayerState
import cz.obrirel.podcast.compose.state.player.Ad
import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.compose.state.player.Progress
import cz.obrirel.podcast.compose.utils.toPlayerState
import cz.obrirel.podcast.compose.utils.toPlayerStateAd
import cz.obrirel.podcast.compose.utils.toPlayerStateProgress
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlayerViewModel(private val application: Application? = null) : PlaybackManagerViewModel(), IPlayerViewModel {
    override val miniPlayerActions: MiniPlayerWidgetActions = MiniPlayerWidgetActions(this)
    override val playerActions: PlayerSheetActions = PlayerSheetActions(this)

    /**
     * Declared before init so the collector there already has a value to read.
     */
    private val _state: MutableStateFlow<PlayerState> = MutableStateFlow(getPlaybackManagerState())
    override val state: StateFlow<PlayerState>
        get() = _state

    init {
        addPlaybackEventListener()

        // Preload the queue images whenever the queue changes
        viewModelScope.launch {
            // Queues are compared by equality, so an equal new list does not preload again; the
            // loads run in viewModelScope, so a later queue does not cancel them.
            _state
                .distinctUntilChangedBy { it.baseInfo.playback.queue }
                .collectLatest { state -> preloadQueueImages(state.baseInfo.playback.queue) }
        }
    }

    private fun getPlaybackManagerState(): PlayerState {
        // With no manager, this gives an empty ad, playback and progress, and null for the other
        // two fields.
        val playback = playbackManager?.toPlayerState() ?: PlayerState(
            baseInfo = BaseInfo(Ad(), Playback(), null, null),
            progress = Progress(),
        )
        return playback
    }

    private fun preloadQueueImages(queue: List<Media>) {
        application?.let { app -> preloadQueueImages(app, queue) }
    }

    override fun refreshPlayerStateValue() {
        _state.value = getPlaybackManagerState()
    }

    /**
     * update progress
     */
    override fun updatePlayerStatePosition() {
        _state.update {
            val originAd = it.baseInfo.ad
            it.copy(
                baseInfo = it.baseInfo.copy(
                    ad = if (playbackManager?.isPlayingAd() == true) {
                        playbackManager?.toPlayerStateAd() ?: it.baseInfo.ad
                    }
                    else {
                        originAd
                    },
                    playback = it.baseInfo.playback,
                ),
                progress = playbackManager?.toPlayerStateProgress() ?: it.progress,
            )
        }
    }

    private fun preloadQueueImages(context: Context, queue: List<Media>) {
        queue
            .map { media -> media.originImageUrl ?: media.imageUrl }
            .filterNotNull()
            .forEach { url -> viewModelScope.launch { loadBitmapBackground(context, url) } }
    }
}
