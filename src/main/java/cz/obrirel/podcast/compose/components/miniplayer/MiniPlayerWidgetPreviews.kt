/*
 * Composes MiniPlayerWidget inside PodcastTheme with a sample player view model and an empty open
 * callback, so the widget can be previewed.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.compose.runtime.Composable
import cz.obrirel.podcast.compose.components.player.previewPlayerViewModel
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
private fun previewWidget() {
    PodcastTheme {
        MiniPlayerWidget(
            openCallBack = {},
            model = previewPlayerViewModel()
        )
    }
}
