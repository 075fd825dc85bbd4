/*
 * Renders MiniPlayerComponent inside PodcastTheme with sample player data, once in a playing state
 * and once in an active ad state. Each rendering passes that sample state's baseInfo, sample
 * screen actions and an empty open callback.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.compose.runtime.Composable
import cz.obrirel.podcast.compose.components.player.previewPlayerScreenActions
import cz.obrirel.podcast.compose.components.player.previewPlayerStateActiveAd
import cz.obrirel.podcast.compose.components.player.previewPlayerStatePlaying
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
private fun previewPlaying() {
    PodcastTheme {
        MiniPlayerComponent(
            stateInfo = previewPlayerStatePlaying().baseInfo,
            actions = previewPlayerScreenActions(),
            openCallBack = {}
        )
    }
}

@Composable
private fun previewActiveAd() {
    PodcastTheme {
        MiniPlayerComponent(
            stateInfo = previewPlayerStateActiveAd().baseInfo,
            actions = previewPlayerScreenActions(),
            openCallBack = {}
        )
    }
}
