/*
 * Builds the playlist page from a Playback snapshot as one column: a clickable header, a row for
 * the active media, then a lazy list of the subsequent queue. Queue edits and media changes go out
 * through IPlayerActions; the switch back to the player page goes through onShowPlayer. The
 * shared-transition scopes only tag the active row's image, which animates against an element
 * registered with the same key in the same SharedTransitionScope. PlaylistRow lays out both the
 * active row and queued rows, which differ only in image modifier, click handler and background.
 */
package cz.obrirel.podcast.compose.components.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.compose.theme.PodcastTheme

/**
 * The playlist page of the player sheet: the playing episode (its image shared with the player
 * page) and the queue after it. A tap plays a queued episode, a swipe to the start removes it,
 * and the back arrow returns to the player.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun PlaylistComponent(
    playback: Playback,
    actions: IPlayerActions,
    onShowPlayer: () -> Unit,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The close is reported to actions before onShowPlayer switches the page.
                    actions.hitClosePlaylist()
                    onShowPlayer()
                }
                .padding(16.dp)
        ) {
            // The arrow has no content description; the header text next to it names the row.
            Icon(
                painter = painterResource(R.drawable.ic_podcast_arrow_back),
                contentDescription = null,
                tint = PodcastTheme.colors.seznamNativePrimary1
            )
            Text(
                text = stringResource(R.string.playlist),
                style = PodcastTheme.typography.headline2,
                color = PodcastTheme.colors.seznamNativePrimary1,
                modifier = Modifier.padding(start = 16.dp)
            )
        }
        // Without active media there is no current row, but the queue below still renders.
        playback.activeMedia?.let { media ->
            PlaylistRow(
                media = media,
                imageModifier = with(sharedTransitionScope) {
                    // The key is built from the media id, e.g. id 42 gives "channelImage-42". Only
                    // an element registered with exactly that string is paired with this image.
                    Modifier.sharedElement(
                        rememberSharedContentState("channelImage-${media.id}"),
                        animatedVisibilityScope
                    )
                },
                onClick = onShowPlayer
            )
        }
        LazyColumn {
            // Items are keyed by id, so removing one keeps the other rows' state. A duplicate id
            // in the queue makes LazyColumn throw.
            items(playback.subsequentQueue, key = { it.id }) { media ->
                PlaylistItemDismissContainer(
                    item = media,
                    isDragged = { false },
                    onDismiss = { actions.onRemoveFromQueue(it) },
                ) {
                    // Queued rows get a plain image modifier, so only the active row takes part in
                    // the shared transition. Their background paints the row opaque.
                    PlaylistRow(
                        media = media,
                        imageModifier = Modifier,
                        onClick = { actions.onPlaylistMediaChange(media) },
                        modifier = Modifier.background(PodcastTheme.colors.background1)
                    )
                }
            }
        }
    }
}

/**
 * One playlist row: artwork, a title of up to two lines and the show name. The modifier goes on
 * the whole row, and imageModifier goes on the artwork only, ahead of its size and clip.
 */
@Composable
private fun PlaylistRow(
    media: Media,
    imageModifier: Modifier,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clickable comes before padding, so the touch area and ripple include the padding.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // Uses the same image fallback as the mini player: the episode image first, then the
        // show's origin image.
        AsyncImage(
            model = media.imageUrl ?: media.originImageUrl,
            contentDescription = media.title,
            placeholder = painterResource(R.drawable.ic_image_placeholder),
            error = painterResource(R.drawable.ic_image_placeholder),
            modifier = imageModifier
                .size(48.dp)
                .clip(RoundedCornerShape(4.dp))
        )
        // The weight lets the texts take the row width left after the 48 dp image and the 12 dp
        // gap.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = media.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = PodcastTheme.typography.subheader,
                color = PodcastTheme.colors.seznamNativePrimary1
            )
            // The show name stays on one line, while the title above may wrap to two.
            Text(
                text = media.originTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = PodcastTheme.typography.caption,
                color = PodcastTheme.colors.seznamNativePrimary1
            )
        }
    }
}
