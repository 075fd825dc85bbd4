/*
 * Draws the player's bottom control row as three equal-width slots. The left and right slots
 * switch between ad controls and regular controls, driven by `ad.isPlayingAd`. The centre slot
 * always shows the play/pause button. Nothing here holds state: the composables only read the
 * passed `BaseInfo` and forward every tap to the `IPlayerActions` they receive. The two preview
 * functions render `PlayerControls` with sample playing or ad state.
 */
package cz.obrirel.podcast.compose.components.player

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.player.Ad
import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.compose.theme.PodcastTheme
import androidx.appcompat.app.AppCompatActivity
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Preview of the row while an ad is playing, so both side slots show their ad variants.
 */
@Composable
fun AdControlsPreview() {
    PlayerControls(
        state = previewPlayerStateActiveAd().baseInfo,
        actions = previewPlayerScreenActions(),
    )
}

/**
 * Ad variant of the left slot: a single zero-padded text button with a trailing icon, and the
 * whole button calls `onClickAd`. The passed modifier only reaches the icon.
 */
@Composable
private fun LeftControlsAd(actions: IPlayerActions, modifier: Modifier = Modifier) {
    TextButton(onClick = { actions.onClickAd() }, contentPadding = PaddingValues(0.dp)) {
        Text(
            text = stringResource(R.string.ad_learn_more),
            color = PodcastTheme.colors.white,
            style = PodcastTheme.typography.captionHeavy
        )
        Icon(
            modifier = modifier
                .size(20.dp)
                .padding(start = 2.dp),
            painter = painterResource(id = R.drawable.ic_ad_learn_more),
            contentDescription = stringResource(R.string.ad_learn_more),
            tint = PodcastTheme.colors.white,
        )
    }
}

@Composable
private fun LeftControlsRegular(
    playback: Playback,
    actions: IPlayerActions,
    modifier: Modifier = Modifier
) {
    // The context is captured during composition so the click lambda can resolve its activity
    // later. If it does not resolve to an `AppCompatActivity`, the tap does nothing.
    val context = LocalContext.current

    // The speed label and the rewind button each take weight 1, so they split the left third of
    // the row in half.
    Row {
        TextButton(
            modifier = modifier.weight(1f),
            onClick = {
                (context.getActivity() as? AppCompatActivity)?.let {
                    actions.onShowPlaybackSpeedDialog(it)
                }
            },
            contentPadding = PaddingValues(0.dp)
        ) {
            // "0.##" with US symbols always prints a dot separator and drops trailing zeros, so
            // 1.0 shows as "1" and 1.25 as "1.25". A null speed is shown as 1.
            Text(
                text = stringResource(R.string.playback_speed_label)
                    .format(
                        DecimalFormat(
                            "0.##",
                            DecimalFormatSymbols(Locale.US)
                        ).format(playback.playbackSpeed ?: 1.0f)
                    ),
                color = PodcastTheme.colors.white,
                style = PodcastTheme.typography.captionHeavy
            )
        }

        IconButton(
            onClick = { actions.onRewind() },
            modifier = modifier.weight(1f)
        ) {
            Icon(
                modifier = modifier.size(40.dp),
                painter = painterResource(id = R.drawable.ic_auto_media_rewind),
                contentDescription = stringResource(R.string.content_description_rewind),
                tint = PodcastTheme.colors.white
            )
        }
    }
}

@Composable
fun PlayerControls(
    state: BaseInfo,
    actions: IPlayerActions,
    modifier: Modifier = Modifier
) {
    val ad = state.ad
    val playback = state.playback
    // With the row at full width and three boxes of weight 1 each, every slot gets one third
    // regardless of its content.
    Row(modifier.fillMaxWidth(1.0f), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {

            // Comparing with `== true` makes a null `isPlayingAd` count as regular playback. The
            // content animates only when this boolean flips.
            AnimatedContent(
                targetState = ad.isPlayingAd == true
            ) { isPlayingAd ->
                when {
                    isPlayingAd -> LeftControlsAd(actions)
                    else -> LeftControlsRegular(playback, actions)
                }
            }
        }

        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // The play/pause button sits outside any `AnimatedContent`, so it stays in place while
            // an ad plays.
            PlayerPlaybackButton(
                isPlaying = playback.isPlaying,
                actions = actions,
            )
        }

        // Mirrors the left slot, keyed on the same boolean so both sides switch together.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            AnimatedContent(
                targetState = ad.isPlayingAd == true
            ) { isPlayingAd ->
                when {
                    isPlayingAd -> RightControlsAd(ad, actions)
                    else -> RightControlsRegular(actions)
                }
            }
        }
    }
}

@Composable
fun PlayerControlsPreview() {
    PlayerControls(
        state = previewPlayerStatePlaying().baseInfo,
        actions = previewPlayerScreenActions(),
    )
}

/**
 * Skip-ad pill: the rounded box is clickable only while `isSkipEnabled()` is true. Until then, a
 * bar grows across it and a countdown is shown.
 */
@Composable
private fun RightControlsAd(
    ad: Ad,
    actions: IPlayerActions,
    modifier: Modifier = Modifier,
) {
    // The colour is read here in composable scope because the `Canvas` draw lambda is not
    // composable and can only use the captured value.
    val backgroundColor = PodcastTheme.colors.light20
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(PodcastTheme.colors.blue5)
            .clickable(enabled = ad.isSkipEnabled(), onClick = { actions.onSkipAd() })
    ) {
        // Skip progress bar filling the button from the left
        Canvas(modifier
            .matchParentSize()
            .clip(RoundedCornerShape(16.dp))
        ) {
            // The rect width is the full width times `skipProgressPercentage`, so a value of 0.4
            // on a 100 px pill fills 40 px from the left. Null draws a zero-width rect, and the
            // blue background shows through everywhere else.
            drawRect(
                color = backgroundColor,
                size = size.copy(width = size.width * (ad.skipProgressPercentage ?: 0.0f))
            )
        }

        // The label crossfades only when skipping becomes enabled or disabled. Plain countdown
        // changes just recompose the text.
        AnimatedContent(
            targetState = ad.isSkipEnabled()
        ) { isSkipEnabled ->
            Text(
                modifier = modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 13.dp, vertical = 8.dp),
                text = when {
                    // A null `skipCounterSec` is formatted as an empty string, so the countdown
                    // label still renders but without a number.
                    isSkipEnabled -> stringResource(R.string.ad_skip)
                    else -> stringResource(R.string.ad_skip_after).format(ad.skipCounterSec ?: "")
                },
                color = PodcastTheme.colors.white,
                textAlign = TextAlign.Center,
                style = PodcastTheme.typography.captionHeavy
            )
        }
    }
}

/**
 * Regular right slot: fast-forward followed by an empty box of equal weight.
 */
@Composable
private fun RightControlsRegular(
    actions: IPlayerActions,
    modifier: Modifier = Modifier,
) {
    Row {
        IconButton(
            onClick = { actions.onFastForward() },
            modifier = modifier.weight(1f)
        ) {
            Icon(
                modifier = modifier.size(40.dp),
                painter = painterResource(id = R.drawable.ic_auto_media_forward),
                contentDescription = stringResource(R.string.content_description_fast_forward),
                tint = PodcastTheme.colors.white
            )
        }

        // This empty spacer mirrors the speed button on the left. It keeps fast-forward next to
        // the centre button at the same distance as rewind on the other side.
        Box(modifier = modifier.weight(1f))
    }
}
