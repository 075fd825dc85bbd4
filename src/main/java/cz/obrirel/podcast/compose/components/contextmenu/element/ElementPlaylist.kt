/*
 * Renders the context menu row that adds an episode to the playlist or removes it, picking the row
 * from the source's playlist state. ElementPlaylist decides whether state changes are animated,
 * ChoosePlaylistElement maps the state to a row, and PlaylistAdd and PlaylistRemove pass the click
 * on to the source's actions. Every row click first runs the shared callback, which sets a
 * remembered flag so later state changes animate. The preview functions render each of the three
 * states with mock actions and no episode.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.components.contextmenu.previewContextMenuActions
import cz.obrirel.podcast.compose.state.contextmenu.PlaylistState
import cz.obrirel.podcast.compose.theme.PodcastTheme
import androidx.activity.compose.LocalActivity
import kotlin.Unit
import kotlin.jvm.functions.Function0

@Composable
fun ElementPlaylist(source: ContextMenuItemSource.ContextMenuPlaylist, modifier: Modifier = Modifier) {
    // Changes of the playlist state are animated only after the first click on the element
    val animateStateChange = remember { mutableStateOf(false) }
    // Remembered so every row gets the same lambda across recompositions; it only sets the flag,
    // and the rows call it before their action so the state change the action causes is already
    // animated.
    val onDismissRequest = remember { { animateStateChange.value = true } }

    if (animateStateChange.value) {
        // Keyed on the playlist state, so a switch from NOT_IN_PLAYLIST to IN_PLAYLIST animates
        // the add row out and the remove row in.
        AnimatedContent(targetState = source.playlistState) { animatedState ->
            ChoosePlaylistElement(
                state = animatedState,
                source = source,
                modifier = modifier,
                onDismissRequest = onDismissRequest
            )
        }
    } else {
        ChoosePlaylistElement(state = source.playlistState, source = source, modifier = modifier, onDismissRequest = onDismissRequest)
    }
}

@Composable
private fun ChoosePlaylistElement(
    state: PlaylistState,
    source: ContextMenuItemSource.ContextMenuPlaylist,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
) {
    // UNKNOWN is shown as the add row, the same as NOT_IN_PLAYLIST.
    when (state) {
        PlaylistState.IN_PLAYLIST -> {
            PlaylistRemove(
                source = source,
                modifier = modifier,
                onDismissRequest = onDismissRequest,
            )
        }

        PlaylistState.NOT_IN_PLAYLIST, PlaylistState.UNKNOWN -> {
            PlaylistAdd(
                source = source,
                modifier = modifier,
                onDismissRequest = onDismissRequest,
            )
        }
    }
}

@Composable
private fun PlaylistAdd(
    source: ContextMenuItemSource.ContextMenuPlaylist,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
) {
    // The safe cast yields null when the hosting activity does not implement
    // IMediaServiceHandlingScreen; the click then still sets the animation flag but adds nothing.
    val screen = LocalActivity.current as? IMediaServiceHandlingScreen
    val startIcon = painterResource(R.drawable.ic_context_playlist_add)
    // The callback runs before the null checks, so the flag is set even when the episode or
    // analytics media is missing and no action follows.
    ElementRowDefaultContent(
        painter = startIcon,
        text = stringResource(R.string.context_menu_playlist_add),
        onClick = {
            onDismissRequest()
            val actions = source.actions
            if (screen == null) return@ElementRowDefaultContent
            val episode = source.episode ?: return@ElementRowDefaultContent
            val analyticsMedia = source.analyticsMedia ?: return@ElementRowDefaultContent
            actions.add(screen, episode, analyticsMedia)
        },
        modifier = modifier
    )
}

@Composable
private fun PlaylistRemove(
    source: ContextMenuItemSource.ContextMenuPlaylist,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
) {
    // Removal is given only a Context, so unlike adding it does not depend on the activity type.
    val context = LocalContext.current
    val startIcon = painterResource(R.drawable.ic_context_playlist_remove)
    ElementRowDefaultContent(
        painter = startIcon,
        text = stringResource(R.string.context_menu_playlist_remove),
        onClick = {
            onDismissRequest()
            val actions = source.actions
            val episode = source.episode ?: return@ElementRowDefaultContent
            val analyticsMedia = source.analyticsMedia ?: return@ElementRowDefaultContent
            actions.remove(context, episode, analyticsMedia)
        },
        modifier = modifier
    )
}

@Preview
@Composable
private fun PlaylistAddPreview() {
    // Previews cover all three states, so both rows and the UNKNOWN fallback can be checked.
    PlaylistPreview(PlaylistState.NOT_IN_PLAYLIST)
}


@Preview
@Composable
private fun PlaylistRemovePreview() {
    PlaylistPreview(PlaylistState.IN_PLAYLIST)
}

@Preview
@Composable
private fun PlaylistUnknownPreview() {
    PlaylistPreview(PlaylistState.UNKNOWN)
}


@Composable
private fun PlaylistPreview(state: PlaylistState) {
    PodcastTheme {
        val mockActions = previewContextMenuActions()
        // Episode and analytics media are null, so a click in the preview stops at the null checks
        // and never calls the mock actions.
        val contextMenuSource = ContextMenuItemSource.ContextMenuPlaylist(
            playlistState = state,
            actions = mockActions.playlist,
            episode = null,
            analyticsMedia = null,
        )
        // The background comes from the theme, so the row is previewed on its usual surface
        // colour.
        ElementPlaylist(
            source = contextMenuSource,
            modifier = Modifier.background(PodcastTheme.colors.seznamNativeBase1, RectangleShape)
        )
    }
}
