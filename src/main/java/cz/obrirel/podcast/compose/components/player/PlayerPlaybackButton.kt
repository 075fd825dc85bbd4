/*
 * Draws a 56 dp rounded image button that shows the pause state only while playing and the play
 * state otherwise. A click reports back to the player actions with the same state value the button
 * was drawn for. Three previews render the null, false and true cases inside the theme.
 */
package cz.obrirel.podcast.compose.components.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun PlayerPlaybackButton(isPlaying: Boolean?, actions: IPlayerActions, modifier: Modifier = Modifier) {
    // Only true selects PAUSE; both false and null fall to PLAY, so an unknown state shows the
    // play icon.
    val buttonConfig = when (isPlaying) {
        true -> PlaybackButtonConfig.PAUSE
        else -> PlaybackButtonConfig.PLAY
    }
    Image(
        buttonConfig.getPainter(),
        buttonConfig.getContentDescription(),
        modifier = modifier.size(56.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable(
                onClick = remember(actions, isPlaying) { { actions.onPlaybackButtonStateClicked(isPlaying) } }
            )
    )
}

@Composable
@Preview
private fun PlayerPlaybackButtonNull() {
    PodcastTheme {
        PlayerPlaybackButton(null, previewPlayerScreenActions())
    }
}

@Composable
@Preview
private fun PlayerPlaybackButtonPaused() {
    PodcastTheme {
        PlayerPlaybackButton(false, previewPlayerScreenActions())
    }
}

@Composable
@Preview
private fun PlayerPlaybackButtonPlaying() {
    PodcastTheme {
        PlayerPlaybackButton(true, previewPlayerScreenActions())
    }
}
