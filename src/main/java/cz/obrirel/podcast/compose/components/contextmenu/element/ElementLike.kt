/*
 * Renders the like entry of a context menu as one of two rows, chosen by an episode's current
 * vote. ElementLike crossfades between LikeAdd and LikeRemove whenever source.likeVote changes.
 * Each row builds its icon, label and click handler and passes them to ElementRowDefaultContent. A
 * click calls like or unlike on source.actions with the current Activity and source.episode, and
 * the row switches only when a source with a different likeVote arrives. Three previews render
 * each vote value with preview actions.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.components.contextmenu.previewContextMenuActions
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun ElementLike(
    source: ContextMenuItemSource.ContextMenuLike,
    modifier: Modifier = Modifier,
) {
    // The lambda receives the target vote rather than reading source.likeVote, so the outgoing row
    // keeps drawing its own state while it fades out.
    AnimatedContent(
        targetState = source.likeVote,
        transitionSpec = { fadeIn() togetherWith fadeOut() }
    ) {
        when (it) {
            LikeVote.LIKED -> LikeRemove(source, modifier)
            // UNKNOWN takes the add branch, so a vote that is not yet known offers a like rather
            // than an unlike.
            LikeVote.UNKNOWN, LikeVote.NOT_LIKED -> LikeAdd(source, modifier)
        }
    }
}

@Composable
private fun LikeAdd(
    source: ContextMenuItemSource.ContextMenuLike,
    modifier: Modifier = Modifier,
) {
    // The local context may wrap the Activity, which the like action receives (null if there is
    // none).
    val context = LocalContext.current.getActivity()

    val painter = painterResource(id = R.drawable.ic_context_menu_like_unselected)
    val text = stringResource(id = R.string.context_menu_like)
    // Keyed on source and context, the handler lambda survives recompositions and is rebuilt only
    // when either changes, which keeps the onClick argument stable.
    val onClick = remember(source, context) {
        { source.actions.like(context, source.episode) }
    }

    ElementRowDefaultContent(
        painter = painter,
        text = text,
        onClick = onClick,
        modifier = modifier,
    )
}

@Composable
private fun LikeRemove(
    source: ContextMenuItemSource.ContextMenuLike,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current.getActivity()

    val painter = painterResource(id = R.drawable.ic_context_menu_like_selected)
    // The label uses the same resource as in LikeAdd; only the selected icon and the unlike call
    // tell the two rows apart.
    val text = stringResource(id = R.string.context_menu_like)
    val onClick = remember(source, context) {
        { source.actions.unlike(context, source.episode) }
    }

    ElementRowDefaultContent(
        painter = painter,
        text = text,
        onClick = onClick,
        modifier = modifier,
    )
}

@Composable
@Preview
private fun LikeAddPreview() {
    LikePreview(vote = LikeVote.NOT_LIKED)
}

@Composable
@Preview
private fun LikeRemovePreview() {
    LikePreview(vote = LikeVote.LIKED)
}

@Composable
@Preview
private fun LikeUnknownPreview() {
    LikePreview(vote = LikeVote.UNKNOWN)
}

@Composable
private fun LikePreview(vote: LikeVote) {
    PodcastTheme {
        val source = ContextMenuItemSource.ContextMenuLike(
            episode = null,
            likeVote = vote,
            actions = previewContextMenuActions().like
        )

        ElementLike(
            source = source,
            modifier = Modifier.background(
                color = PodcastTheme.colors.seznamNativeBase1,
                shape = RectangleShape,
            )
        )
    }
}
