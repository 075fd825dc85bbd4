/*
 * Builds the context menu for one podcast episode and shows it as a vertical list. The ContextMenu
 * function turns the fields of ContextMenuState and the handlers in IContextMenuActions into a
 * fixed sequence of ContextMenuItemSource objects. Each source is drawn by ContextMenuItemElement
 * inside a LazyColumn. Closing the menu is reported through onCloseContextMenu, which the caller
 * passes in, along with a ContextMenuCloseContext value.
 */
package cz.obrirel.podcast.compose.components.contextmenu

import android.app.Activity

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview

import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuConfig.OpenContext
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuChannelDetail
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDefault
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDefaultType.DISCUSSION
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDefaultType.EPISODE_DETAIL
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDefaultType.PLAYER_CLOSE
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDefaultType.SHARE
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDownload
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuLike
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuPlaylist
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuActions
import cz.obrirel.podcast.compose.state.ContextMenuState
import cz.obrirel.podcast.compose.state.contextmenu.DownloadState
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote
import cz.obrirel.podcast.compose.state.contextmenu.PlaylistState
import cz.obrirel.podcast.compose.theme.PodcastTheme

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The list of items is rebuilt on every recomposition. Only the click lambdas wrapped in remember
 * stay the same object until one of their keys changes.
 */
@Composable
fun ContextMenu(
    state: ContextMenuState,
    actions: IContextMenuActions,
    config: ContextMenuConfig,
    onCloseContextMenu: (ContextMenuCloseContext) -> Unit,
    modifier: Modifier = Modifier
) {

    val scope = rememberCoroutineScope()
    // The menu must be hosted inside an Activity, because opening the episode detail needs one.
    // The cast throws when no Activity is present.
    val activity = LocalActivity.current as Activity
    val context = LocalContext.current

    // The order of the add calls is the order shown on screen. From a player this gives 8 rows;
    // from anywhere else it gives 7, without the close-player row.
    val menuItemSources = mutableListOf<ContextMenuItemSource>().apply {
        // When playbackManagerInfo is null, the playlist row falls back to PlaylistState.UNKNOWN.
        add(
            ContextMenuPlaylist(
                playlistState = state.playbackManagerInfo?.playlistState ?: PlaylistState.UNKNOWN,
                episode = state.episode,
                actions = actions.playlist,
                analyticsMedia = state.media
            )
        )
        // When there is no playback info, the download row shows as READY with a progress of 0f.
        add(
            ContextMenuDownload(
                state = state.playbackManagerInfo?.downloadState ?: DownloadState.READY,
                progress = state.playbackManagerInfo?.downloadProgress ?: 0f,
                episode = state.episode,
                actions = actions.download,
                analyticsMedia = state.media
            )
        )
        add(
            ContextMenuDefault(
                type = SHARE,
                onClick = remember(actions, context, state) {
                    {
                        actions.share.startChooser(
                            context = context,
                            episode = state.episode
                        )
                    }
                },
                enabled = state.episode?.permalink != null
            )
        )
        add(
            ContextMenuLike(
                likeVote = state.like ?: LikeVote.UNKNOWN,
                episode = state.episode,
                actions = actions.like
            )
        )
        add(
            ContextMenuDefault(
                type = DISCUSSION,
                onClick = remember(actions, state) { { actions.discussion.openBrowserTab(state.episode) } },
                enabled = state.episode?.discussionUrl != null
            )
        )
        add(
            ContextMenuDefault(
                type = EPISODE_DETAIL,
                onClick = remember(scope, onCloseContextMenu, actions, activity, config, state) {
                    {
                        // The menu is asked to close with OPEN_EPISODE first, and navigation
                        // starts only after a 150 ms pause. The coroutine runs in the
                        // composition's scope, so it is cancelled if the menu leaves composition
                        // during that pause.
                        scope.launch {
                            onCloseContextMenu(ContextMenuCloseContext.OPEN_EPISODE)
                            delay(150)
                            // The media id comes from config rather than state, while the episode
                            // comes from state.
                            actions.navigationEpisode.openEpisodeDetail(
                                activity,
                                config.media.mediaId,
                                state.episode
                            )
                        }
                    }
                }
            )
        )
        // The channel row gets onCloseContextMenu itself instead of a prebuilt lambda.
        add(
            ContextMenuChannelDetail(
                mediaId = config.media.mediaId,
                channelTitle = config.media.originTitle,
                channel = state.channel,
                actions = actions.navigationChannel,
                onCloseContextMenu = onCloseContextMenu,
                analyticsMedia = state.media
            )
        )
        // The close-player row appears only when the menu was opened from the player.
        if (config.openContext == OpenContext.PLAYER) {
            add(
                ContextMenuDefault(
                    type = PLAYER_CLOSE,
                    onClick = remember(actions, state) { { actions.player.stop(state.media) } }
                )
            )
        }
    }

    Box {

        // The caller's modifier is applied to the LazyColumn, not to the surrounding Box.
        LazyColumn(
            modifier = modifier
                .background(color = PodcastTheme.colors.seznamNativeBase1)
                .padding(vertical = 16.dp)
        ) {

            // Rows are keyed by item.key, so every source in the list needs a distinct key.
            // LazyColumn does not accept duplicate keys.
            items(
                items = menuItemSources,
                key = { item -> item.key }
            ) { menuItemSource ->

                ContextMenuItemElement(
                    source = menuItemSource,
                    modifier = Modifier
                )

            }

        }

    }

}

/**
 * The preview opens the menu from the player context, so the close-player row is included.
 */
@Preview
@Composable
private fun ContextMenuPreview() {
    PodcastTheme {
        ContextMenu(
            state = previewContextMenuState(),
            actions = previewContextMenuActions(),
            config = ContextMenuConfig(
                openContext = OpenContext.PLAYER,
                media = previewEpisode(),
                overrideStatHitSource = "preview"
            ),
            onCloseContextMenu = {}
        )
    }
}
