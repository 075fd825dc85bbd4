/*
 * Draws the compact player bar from one BaseInfo snapshot and keeps no state of its own, so each
 * new snapshot redraws it from scratch. The playback part supplies the media and the playing flag,
 * and the ad part only swaps the second text line. The actions object goes to the play/pause
 * button unchanged. Taps anywhere on the column go to openCallBack.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.theme.PodcastTheme

/**
 * The mini player bar, while an episode is linked: its image, title and show, its
 * progress, and the play/pause button. A tap on the bar opens the player sheet through
 * [openCallBack]; during an ad the bar shows the ad label in place of the show.
 */
@Composable
fun MiniPlayerComponent(
    stateInfo: BaseInfo,
    actions: IPlayerActions,
    openCallBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Nothing linked (the mini player is hidden then): no bar, whose button would spin without end unseen.
    if (stateInfo.activePlayback == null) return
    // The media can be null while a playback is linked, so every read below is null-safe and falls
    // back to an empty string or the placeholder image.
    val media = stateInfo.playback.activeMedia
    // Comparing with true turns a null flag into false, so an unknown ad state shows the show
    // title.
    val isPlayingAd = stateInfo.ad.isPlayingAd == true
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(PodcastTheme.colors.background1)
            .clickable(onClick = openCallBack)
    ) {
        // The progress bar gets no value from stateInfo here.
        MiniPlayerProgressBar()
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            // Prefers the episode image and falls back to the show's origin image; the placeholder
            // painter covers both loading and a failed load.
            AsyncImage(
                model = media?.imageUrl ?: media?.originImageUrl,
                contentDescription = media?.title,
                placeholder = painterResource(R.drawable.ic_image_placeholder),
                error = painterResource(R.drawable.ic_image_placeholder),
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(4.dp))
            )
            // The weight gives the texts the width left over: for a bar W dp wide that is W minus
            // 24 padding, 80 for the two 40 dp squares and 24 for the two 12 dp gaps, so W − 128
            // dp. Long titles ellipsize instead of pushing the button off the bar.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = media?.title.orEmpty(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = PodcastTheme.typography.subheader,
                    color = PodcastTheme.colors.seznamNativePrimary1
                )
                // Unlike the title, this line sets no style, so it takes the default text style.
                Text(
                    text = if (isPlayingAd) stringResource(R.string.media_ad) else media?.originTitle.orEmpty(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = PodcastTheme.colors.seznamNativePrimary1
                )
            }
            // The 20 dp corner radius is half the 40 dp side, which makes the red background a
            // circle.
            MiniPlayerPlaybackButton(
                isPlaying = stateInfo.playback.isPlaying,
                actions = actions,
                modifier = Modifier
                    .size(40.dp)
                    .background(PodcastTheme.colors.seznamNativeRed1, RoundedCornerShape(20.dp))
            )
        }
    }
}
