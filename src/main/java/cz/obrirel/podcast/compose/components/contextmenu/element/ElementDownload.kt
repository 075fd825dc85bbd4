/*
 * Renders the download entry of a context menu as one of three rows chosen by the source's
 * DownloadState: start, cancel with a progress ring, or remove. ElementDownload keeps a remembered
 * flag that every row's click callback sets, and once it is set, later state changes go through
 * AnimatedContent instead of swapping rows instantly. Each row calls source.actions only when both
 * episode and analyticsMedia are non-null, and the start row also needs the context to implement
 * IMediaServiceHandlingScreen.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource.ContextMenuDownload
import cz.obrirel.podcast.compose.components.contextmenu.previewContextMenuActions
import cz.obrirel.podcast.compose.state.contextmenu.DownloadState
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun ElementDownload(source: ContextMenuDownload, modifier: Modifier = Modifier) {
    // State changes are animated only after the user has acted on the item.
    val actionClicked = remember { mutableStateOf(false) }

    // Every row calls this before its own action, so the flag flips even when the action is
    // skipped because a field is null.
    val click = { actionClicked.value = true }

    if (actionClicked.value) {
        // The lambda renders from its state parameter rather than source.state, so the outgoing
        // row keeps showing its old state while the transition runs.
        AnimatedContent(source.state) { state ->
            ChooseElement(state, source, modifier, click)
        }
    } else {
        ChooseElement(source.state, source, modifier, click)
    }
}

@Composable
private fun ChooseElement(
    state: DownloadState,
    source: ContextMenuDownload,
    modifier: Modifier = Modifier,
    click: () -> Unit = {},
) {
    // Each state maps to exactly one row, and all three rows share the same modifier and click
    // callback.
    when (state) {
        DownloadState.READY -> DownloadReady(source, modifier, click)
        DownloadState.IN_PROGRESS -> DownloadInProgress(source, modifier, click)
        DownloadState.COMPLETED -> DownloadCompleted(source, modifier, click)
    }
}

@Composable
private fun DownloadCompleted(source: ContextMenuDownload, modifier: Modifier = Modifier, click: () -> Unit = {}) {
    val text = stringResource(R.string.context_menu_download_remove)
    // Removing a finished download calls the same delete action that the in-progress row uses to
    // cancel.
    ElementRow(
        onClick = {
            click()
            source.episode?.let { episode ->
                source.analyticsMedia?.let { analyticsMedia ->
                    source.actions.delete(episode, analyticsMedia)
                }
            }
        },
        modifier = modifier,
    ) {
        ElementIcon(
            painter = painterResource(R.drawable.ic_context_download_remove),
            contentDescription = text,
            modifier = Modifier,
        )
        ElementTitle(
            text = text,
            modifier = Modifier,
        )
    }
}
@Preview
@Composable
private fun DownloadCompletedPreview(){
    DownloadPreview(DownloadState.COMPLETED, 1f)
}

@Composable
private fun DownloadInProgress(source: ContextMenuDownload, modifier: Modifier = Modifier, click: () -> Unit = {}) {
    // Cancelling goes through delete with the same null guard as the completed row, so there is no
    // separate cancel action.
    ElementRow(
        onClick = {
            click()
            source.episode?.let { episode ->
                source.analyticsMedia?.let { analyticsMedia ->
                    source.actions.delete(episode, analyticsMedia)
                }
            }
        },
        modifier = modifier,
    ) {
        // The progress lambda reads source.progress when it is drawn, so a value of 0.3f fills 30%
        // of the ring; the 2dp padding inside the 24dp box leaves a 20dp ring.
        CircularProgressIndicator(
            progress = { source.progress },
            color = PodcastTheme.colors.seznamNativePrimary1,
            trackColor = PodcastTheme.colors.lightReversed20,
            strokeWidth = 2.dp,
            strokeCap = StrokeCap.Butt,
            gapSize = 0.dp,
            modifier = Modifier
                .size(24.dp)
                .padding(2.dp),
        )

        ElementTitle(
            text = stringResource(R.string.context_menu_download_cancel),
            modifier = Modifier,
        )
    }

}

@Preview
@Composable
private fun DownloadInProgressPreview() {
    DownloadPreview(DownloadState.IN_PROGRESS, 0.3f)
}

@Composable
private fun DownloadReady(source: ContextMenuDownload, modifier: Modifier = Modifier, click: () -> Unit = {}) {
    // The safe cast yields null when the context does not implement the interface, and then a tap
    // only sets the animation flag without starting anything.
    val mediaServiceHandlingScreen = LocalContext.current as? IMediaServiceHandlingScreen
    val text = stringResource(R.string.context_menu_download_start)
    ElementRow(
        onClick = {
            click()
            mediaServiceHandlingScreen?.let {
                // Starting needs three values: the screen, the episode and analyticsMedia; if any
                // one is missing, the action is skipped silently.
                source.episode?.let { episode ->
                    source.analyticsMedia?.let { analyticsMedia ->
                        source.actions.start(it, episode, analyticsMedia)
                    }
                }
            }
        },
        modifier = modifier,
    ) {
        ElementIcon(
            painter = painterResource(R.drawable.ic_context_download_start),
            contentDescription = text,
            modifier = Modifier,
        )

        ElementTitle(
            text = text,
            modifier = Modifier,
        )
    }
}

@Preview
@Composable
private fun DownloadStartPreview() {
    DownloadPreview(DownloadState.READY, 0f)
}

/**
 * Each preview fixes one state with a matching progress: 0f for ready, 0.3f for in progress, 1f
 * for completed.
 */
@Composable
private fun DownloadPreview(state: DownloadState, progress: Float) {
    PodcastTheme {
        // With a null episode and null analyticsMedia, taps in a preview never reach the preview
        // actions and only switch on animation.
        ElementDownload(
            source = ContextMenuDownload(
                state = state,
                progress = progress,
                episode = null,
                actions = previewContextMenuActions().download,
                analyticsMedia = null,
            ),
            modifier = Modifier.background(PodcastTheme.colors.seznamNativeBase1, shape = RectangleShape),
        )
    }
}
