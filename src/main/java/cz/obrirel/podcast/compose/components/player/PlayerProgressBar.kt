/*
 * Draws the player's elapsed and remaining time labels above a seek slider whose track is custom
 * painted, with ad break markers laid over it. PlayerProgressBar collects the view model's state
 * flow and reads progress as a fraction of duration. While a drag is in progress it shows a local
 * slider position, and it sends the chosen fraction to the player actions only on release. During
 * an ad the slider is disabled, the filled track takes the ad colour and the markers are hidden.
 * Each marker gets its corner radii from getProgressBarCornerRadius and is drawn by
 * drawCustomRoundRect.
 */
package cz.obrirel.podcast.compose.components.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerProgressBar(
    model: IPlayerViewModel = run {
        val activity = LocalContext.current.getActivity()
        val screen = activity as? MediaServiceHandlingScreen
        // In preview the factory gets a null screen; otherwise the hosting activity must implement
        // MediaServiceHandlingScreen or composition fails with IllegalStateException.
        if (LocalInspectionMode.current) {
            viewModel(PlayerViewModel::class, factory = HandlingScreenViewModelFactory(null))
        } else {
            if (screen == null) throw IllegalStateException("Cannot create handlingScreenViewModel")
            viewModel(PlayerViewModel::class, factory = HandlingScreenViewModelFactory(screen))
        }
    },
    modifier: Modifier = Modifier
) {
    val tag = remember { "PlayerProgressBar" }
    // The actions are remembered without keys, so they stay those of the first model seen while
    // this call site remains in composition.
    val actions = remember { model.playerActions }
    val playerState by model.state.collectAsState()

    val ad = playerState.baseInfo.ad
    val playback = playerState.baseInfo.playback
    val duration = playerState.progress.duration
    // The progress is a fraction of the duration and matches the slider's default 0 to 1 range, so
    // multiplying the two gives a media time.
    val progress = playerState.progress.progress

    // This seeds from progress only on first composition; after that only onValueChange writes it,
    // and the shown value uses it only while changingProgress is set.
    var sliderPosition by remember { mutableFloatStateOf(progress) }
    var changingProgress by remember { mutableStateOf(false) }

    // While the user drags, show the dragged position instead of the playback progress
    val value = if (changingProgress) sliderPosition else progress

    val transparent = PodcastTheme.colors.transparent
    val red1 = PodcastTheme.colors.red1
    val adIndicator = PodcastTheme.colors.adIndicator
    val light20 = PodcastTheme.colors.light20

    Column {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row {
                // With value 0.25 and duration 200000 this formats 50000.
                Text(
                    text = with(CommonUtil) { (value * duration).toLong().formatMediaLengthToString() },
                    color = PodcastTheme.colors.white,
                    style = PodcastTheme.typography.captionHeavy
                )
                // isPlayingAd is nullable, and null counts as no ad here, for enabling the slider
                // and for the marker check.
                AnimatedVisibility(visible = ad.isPlayingAd == true) {
                    Text(
                        text = stringResource(R.string.ad_label),
                        modifier = Modifier.padding(start = 8.dp),
                        color = PodcastTheme.colors.white,
                        style = PodcastTheme.typography.caption
                    )
                }
            }
            // Continuing that example, the countdown is 200000 minus 50000, which is 150000 and
            // shown with a leading minus. At value 1 the countdown is 0 and gets no sign.
            val countdown = (duration - value * duration).toLong()
            Text(
                text = (if (countdown > 0) "-" else "") + with(CommonUtil) { countdown.formatMediaLengthToString() },
                color = PodcastTheme.colors.white,
                style = PodcastTheme.typography.captionHeavy
            )
        }

        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // A drag raises changingProgress so playback updates don't move the thumb. On release
            // the last dragged fraction goes to onProgressPercentChange and the flag is cleared,
            // so the display falls back to the model's progress.
            Slider(
                value = value,
                onValueChange = {
                    changingProgress = true
                    sliderPosition = it
                },
                modifier = Modifier.fillMaxWidth().height(20.dp),
                enabled = ad.isPlayingAd != true,
                onValueChangeFinished = {
                    actions.onProgressPercentChange(sliderPosition)
                    changingProgress = false
                },
                thumb = {
                    SliderDefaults.Thumb(
                        interactionSource = remember { MutableInteractionSource() },
                        colors = SliderDefaults.colors(
                            thumbColor = red1,
                            disabledThumbColor = transparent
                        ),
                        enabled = ad.isPlayingAd != true,
                        thumbSize = DpSize(20.dp, 20.dp)
                    )
                },
                track = { sliderState ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                            .align(Alignment.CenterStart)
                    ) {
                        // The unfilled background spans the whole track box.
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            drawRoundRect(
                                color = light20,
                                cornerRadius = CornerRadius(2.dp.toPx(), 2.dp.toPx())
                            )
                        }
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // The filled part uses the displayed value rather than the slider
                            // state, so it follows the drag. A 300 px track at value 0.4 fills 120
                            // px.
                            val progressWidth = size.width * value
                            drawRoundRect(
                                color = if (ad.isPlayingAd == true) adIndicator else red1,
                                size = size.copy(width = progressWidth),
                                cornerRadius = CornerRadius(2.dp.toPx(), 2.dp.toPx())
                            )
                        }
                    }
                }
            )

            // Markers are skipped entirely while an ad is playing.
            if (ad.isPlayingAd != true) {
                // Markers of ad break positions drawn over the track
                Canvas(modifier = Modifier.fillMaxWidth().height(3.dp)) {
                    val width = size.width
                    val startOffset = 0.dp.toPx()
                    val markerWidth = 8.dp.toPx()
                    val markerHeight = 3.dp.toPx()
                    val cornerRadius = 2.dp.toPx()
                    playback.adsPositions.forEach { position ->
                        val adPositionPercent =
                            if (position != Long.MIN_VALUE && position != -9223372036854775L) {
                                position.toFloat() / duration
                            } else {
                                1f
                            }
                        // Markers are laid out on the track width inset by this padding on each
                        // side and centred on their position.
                        val horizontalPadding = 6.dp.toPx()
                        val cornerRadii = getProgressBarCornerRadius(adPositionPercent, cornerRadius)
                        // The x offset is the inset width times the fraction, plus the padding,
                        // minus half the marker width. For a 300 px width, 6 px padding, 8 px
                        // marker and fraction 0.5 this gives 288 × 0.5 + 6 − 4 = 146 px.
                        drawCustomRoundRect(
                            color = adIndicator,
                            rect = Rect(
                                offset = Offset(
                                    (width - 2 * horizontalPadding) * adPositionPercent + horizontalPadding - markerWidth / 2,
                                    0f
                                ),
                                size = Size(markerWidth, markerHeight)
                            ),
                            topLeft = cornerRadii.topLeft,
                            topRight = cornerRadii.topRight,
                            bottomLeft = cornerRadii.bottomLeft,
                            bottomRight = cornerRadii.bottomRight
                        )
                    }
                }
            }
        }
    }
}

/**
 * This draws a rectangle whose four corners can each have their own radius. It builds a new Path
 * on every call.
 */
private fun DrawScope.drawCustomRoundRect(
    color: Color,
    rect: Rect,
    topLeft: CornerRadius = CornerRadius.Zero,
    topRight: CornerRadius = CornerRadius.Zero,
    bottomLeft: CornerRadius = CornerRadius.Zero,
    bottomRight: CornerRadius = CornerRadius.Zero
) {
    val path = Path()
    // RoundRect takes its corners in the order top-left, top-right, bottom-right, bottom-left, so
    // the two bottom arguments are swapped relative to this function's parameters.
    path.addRoundRect(RoundRect(rect, topLeft, topRight, bottomRight, bottomLeft))
    drawPath(path, color)
}

// Markers at the very start or end of the track get the track's rounded outer corners
private fun getProgressBarCornerRadius(
    adPositionPercent: Float,
    sliderCornerRadius: Float
): ProgressBarCornerRadius {
    // A fraction at or below 0 rounds only the left corners, a fraction in [0, 1) gets square
    // corners, and anything else, including 1 and NaN, rounds only the right corners. Sentinel
    // positions map to 1 and so get right-side rounding.
    if (adPositionPercent <= 0f) {
        return ProgressBarCornerRadius(
            topLeft = CornerRadius(sliderCornerRadius, sliderCornerRadius),
            bottomLeft = CornerRadius(sliderCornerRadius, sliderCornerRadius)
        )
    }
    if (adPositionPercent >= 0f && adPositionPercent < 1f) {
        return ProgressBarCornerRadius()
    }
    return ProgressBarCornerRadius(
        topRight = CornerRadius(sliderCornerRadius, sliderCornerRadius),
        bottomRight = CornerRadius(sliderCornerRadius, sliderCornerRadius)
    )
}

/**
 * Previews pass a model explicitly, so the default argument's activity lookup is not evaluated.
 */
@Preview
@Composable
fun PlayerProgressBarPreview() {
    PlayerProgressBar(previewPlayerViewModel())
}

/**
 * This renders the same bar from an ad-specific preview model.
 */
@Preview
@Composable
fun PlayerProgressAdBarPreview() {
    PlayerProgressBar(previewPlayerViewModelWithAd())
}
