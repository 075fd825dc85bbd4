/*
 * Draws a thin playback progress strip for the mini player from the player view model's state
 * flow. The strip has a full-width background and a fill whose width follows playback progress.
 * When no ad is playing, it also shows small markers where ads sit in the episode. The fill color
 * switches on the ad flag, so the fill uses the ad indicator color while an ad plays. The
 * composable collects the state once and hands the State object to the marker helpers, which read
 * its current value while drawing. Each layer is its own Canvas stacked in a Box, so later layers
 * paint over earlier ones.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.util.UnstableApi
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.components.player.previewPlayerViewModel
import cz.obrirel.podcast.compose.components.player.previewPlayerViewModelWithAd
import cz.obrirel.podcast.compose.state.PlayerState
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel

/**
 * Without an explicit view model, a PlayerViewModel is resolved through
 * HandlingScreenViewModelFactory. In previews the factory gets null; otherwise the hosting
 * activity must implement MediaServiceHandlingScreen, or composition fails with
 * IllegalStateException.
 */
@UnstableApi
@Composable
fun MiniPlayerProgressBar(
    viewModel: IPlayerViewModel = run {
        val screen = LocalContext.current.getActivity() as? MediaServiceHandlingScreen
        if (LocalInspectionMode.current) {
            viewModel(PlayerViewModel::class, factory = HandlingScreenViewModelFactory(null))
        } else {
            if (screen == null) {
                throw IllegalStateException("Cannot create handlingScreenViewModel")
            }
            viewModel(PlayerViewModel::class, factory = HandlingScreenViewModelFactory(screen))
        }
    },
    modifier: Modifier = Modifier
) {
    val playerState = viewModel.state.collectAsState()
    val adIndicatorColor = PodcastTheme.colors.adIndicator
    // Comparing with true treats a null ad flag as content playback; both branches use the same
    // background color.
    val (fillColor, backgroundColor) = if (playerState.value.baseInfo.ad.isPlayingAd == true) {
        adIndicatorColor to PodcastTheme.colors.purple3
    } else {
        PodcastTheme.colors.red1 to PodcastTheme.colors.purple3
    }

    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp)
        ) {
            // Progress is read during composition rather than inside the draw lambda, so each new
            // progress value recomposes this Box and rebuilds the fill Canvas.
            val progress = playerState.value.progress.progress

            // Background layer
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawProgressBackground(backgroundColor)
            }

            // Progress fill layer
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawProgressFill(
                    color = fillColor,
                    progress = progress
                )
            }

            // Ad position markers
            if (playerState.value.baseInfo.ad.isPlayingAd != true) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawAdMarkers(
                        state = playerState,
                        color = adIndicatorColor
                    )
                }
            }
        }

        // A second marker pass runs in its own 3dp-high Canvas, stacked in the outer Box, and
        // takes its marker height in dp instead of from the canvas.
        if (playerState.value.baseInfo.ad.isPlayingAd != true) {
            Canvas(
                modifier = Modifier
                    .height(3.dp)
                    .fillMaxWidth()
            ) {
                drawAdMarkersWithOffset(
                    markerHeight = 3f,
                    state = playerState,
                    color = adIndicatorColor
                )
            }
        }
    }
}

private fun DrawScope.drawProgressBackground(color: Color) {
    drawRect(
        color = color,
        size = size
    )
}

/**
 * The fill starts at the left edge and its width scales with progress, e.g. progress 0.25 on a
 * 320px-wide bar gives an 80px-wide fill.
 */
private fun DrawScope.drawProgressFill(
    color: Color,
    progress: Float
) {
    drawRect(
        color = color,
        size = Size(size.width * progress, size.height)
    )
}

/**
 * Each ad position becomes a fraction of the content duration, which is multiplied by the width
 * minus the marker width, so a marker at fraction 1 ends flush with the right edge. Example: width
 * 320px, marker 10px, position 30000 of duration 60000 gives 0.5, so x = 310 * 0.5 = 155. Markers
 * span the full canvas height.
 */
private fun DrawScope.drawAdMarkers(
    state: State<PlayerState>,
    color: Color
) {
    val adPositions = state.value.baseInfo.playback.adsPositions
    val contentDuration = state.value.progress.duration


    val markerWidth = 10.dp.toPx()
    val centerOffset = (size.width - markerWidth)

    adPositions.forEach { position ->
        val adPosition = when (position) {
            // These two sentinel values are pinned to fraction 1, which places the marker at the
            // right end.
            Long.MIN_VALUE, -9223372036854775L -> 1F
            else -> {
                position.toFloat() / contentDuration
            }
        }

        val xOffset = (centerOffset) * adPosition
        drawRect(
            color = color,
            topLeft = Offset(xOffset, 0F),
            size = Size(markerWidth, size.height)
        )
    }
}

/**
 * Placement matches drawAdMarkers, but the marker height comes from markerHeight converted from dp
 * to pixels rather than from the canvas height.
 */
private fun DrawScope.drawAdMarkersWithOffset(
    markerHeight: Float,
    state: State<PlayerState>,
    color: Color
) {
    val adPositions = state.value.baseInfo.playback.adsPositions
    val contentDuration = state.value.progress.duration


    val markerWidth = 10.dp.toPx()
    val centerOffset = (size.width - markerWidth)

    adPositions.forEach { position ->
        val adPosition = when (position) {
            Long.MIN_VALUE, -9223372036854775L -> 1F
            else -> {
                position.toFloat() / contentDuration
            }
        }

        val xOffset = (centerOffset) * adPosition
        drawRect(
            color = color,
            topLeft = Offset(xOffset, 0F),
            size = Size(markerWidth, markerHeight.dp.toPx())
        )
    }
}


/**
 * Both previews pass a preview view model, one without and one with an ad, so the default factory
 * path is not used.
 */
@UnstableApi
@Composable
@Preview(showBackground = true, widthDp = 320, backgroundColor = 0xFF4E2285)
fun MiniPlayerProgressBarPreview() {
    MiniPlayerProgressBar(
        viewModel = previewPlayerViewModel()
    )
}

@UnstableApi
@Composable
@Preview(showBackground = true, widthDp = 320, backgroundColor = 0xFF4E2285)
fun MiniPlayerProgressAdBarPreview() {
    MiniPlayerProgressBar(
        viewModel = previewPlayerViewModelWithAd()
    )
}
