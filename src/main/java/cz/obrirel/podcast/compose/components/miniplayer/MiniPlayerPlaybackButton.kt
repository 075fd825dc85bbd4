/*
 * Draws the mini player's play/pause control. The nullable isPlaying flag selects a
 * PlaybackButtonConfig, and when there is none, a circular progress indicator is drawn in its
 * place. The whole box is clickable and passes the current isPlaying value, null included, to the
 * actions' onPlaybackButtonStateClicked, so the handler decides what a tap means. The private
 * composables below render all three states at 40dp on a red background.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.components.player.previewPlayerScreenActions
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun MiniPlayerPlaybackButton(
    isPlaying: Boolean?, // null shows a progress indicator instead of the icon
    actions: IPlayerActions,
    modifier: Modifier = Modifier
) {
    // true maps to PAUSE and false maps to PLAY. null yields no config, which selects the loading
    // branch below.
    val config = when (isPlaying) {
        true -> PlaybackButtonConfig.PAUSE
        false -> PlaybackButtonConfig.PLAY
        else -> null
    }
    // The click handler is attached in every state, so a tap made while isPlaying is null still
    // reaches the actions with a null argument.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.clickable(
            onClick = { actions.onPlaybackButtonStateClicked(isPlaying) }
        )
    ) {
        if (config == null) {
            // The indicator and the icon use the same fill-parent sizing with 8dp padding, so the
            // button keeps its footprint when it switches between loading and ready.
            CircularProgressIndicator(
                modifier = Modifier.matchParentSize().padding(8.dp),
                color = PodcastTheme.colors.white,
                strokeWidth = 3.dp,
                trackColor = PodcastTheme.colors.light20
            )
        } else {
            Icon(
                painter = config.painter,
                contentDescription = config.getContentDescription(),
                modifier = Modifier.matchParentSize().padding(8.dp),
                tint = PodcastTheme.colors.white
            )
        }
    }
}

/**
 * These three sample renderings cover the null, true and false states with identical size and
 * background, so only the content differs between them.
 */
@Composable
private fun MiniPlayerPlaybackButtonNull() {
    PodcastTheme {
        MiniPlayerPlaybackButton(
            isPlaying = null,
            actions = previewPlayerScreenActions(),
            modifier = Modifier
                .size(40.dp)
                .background(color = PodcastTheme.colors.red1, shape = RectangleShape)
        )
    }
}

@Composable
private fun MiniPlayerPlaybackButtonPlaying() {
    PodcastTheme {
        MiniPlayerPlaybackButton(
            isPlaying = true,
            actions = previewPlayerScreenActions(),
            modifier = Modifier
                .size(40.dp)
                .background(color = PodcastTheme.colors.red1, shape = RectangleShape)
        )
    }
}

@Composable
private fun MiniPlayerPlaybackButtonPaused() {
    PodcastTheme {
        MiniPlayerPlaybackButton(
            isPlaying = false,
            actions = previewPlayerScreenActions(),
            modifier = Modifier
                .size(40.dp)
                .background(color = PodcastTheme.colors.red1, shape = RectangleShape)
        )
    }
}
