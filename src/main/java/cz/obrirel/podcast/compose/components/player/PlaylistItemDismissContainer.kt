/*
 * Wraps a playlist row so that swiping it from end to start removes it. The swipe state's
 * confirmation sets a remembered removal flag, which hides the row with a shrink-and-fade
 * animation. An effect keyed on that flag then passes the item to onDismiss once the animation
 * time has passed. The red delete background is drawn only while isDragged returns false. Two
 * previews render the settled and end-to-start start states.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.theme.PodcastTheme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.delay
import kotlinx.coroutines.CancellationException

@Composable
fun <T> PlaylistItemDismissContainer(
    item: T,
    isDragged: () -> Boolean,
    onDismiss: (T) -> Unit,
    modifier: Modifier = Modifier,
    animationDuration: Int = 500,
    initialValue: SwipeToDismissBoxValue = SwipeToDismissBoxValue.Settled,
    content: @Composable RowScope.() -> Unit
) {
    // Only ever goes from false to true here, which both starts the exit animation and triggers
    // the effect below.
    var isRemoved by remember { mutableStateOf(false) }
    // Returns true only for an EndToStart target while the row is not yet removed; every other
    // target, Settled included, and any change after removal, is refused.
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = { dismissValue ->
            if (isRemoved) return@rememberSwipeToDismissBoxState false
            val remove = dismissValue == SwipeToDismissBoxValue.EndToStart
            if (remove) isRemoved = true
            remove
        },
        initialValue = initialValue
    )
    val isVisible = !isRemoved
    // Lets the exit animation run before the item is dismissed; dismisses at once when cancelled.
    LaunchedEffect(isRemoved) {
        try {
            if (isRemoved) {
                // The wait equals the tween length, so with the default 500 the row finishes
                // shrinking over 500 ms before onDismiss runs.
                delay(animationDuration.toLong())
                onDismiss(item)
            }
        } catch (e: CancellationException) {
            // Guarded by the flag so that cancelling the effect before any removal does not
            // dismiss the item.
            if (isRemoved) onDismiss(item)
        }
    }
    // A zIndex of -1 draws this row beneath its siblings in the same parent while it collapses.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier.zIndex(-1f),
        exit = shrinkVertically(tween(animationDuration)) + fadeOut(tween(animationDuration)),
        content = {
            SwipeToDismissBox(
                state = dismissState,
                backgroundContent = {
                    if (!isDragged()) {
                        // CenterEnd puts the icon on the end side, which an end-to-start swipe
                        // uncovers.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(PodcastTheme.colors.red1)
                                .padding(16.dp),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Delete,
                                contentDescription = stringResource(R.string.content_description_swipe_to_delete),
                                tint = PodcastTheme.colors.white
                            )
                        }
                    }
                },
                enableDismissFromStartToEnd = false,
                content = content
            )
        }
    )
}

@Preview
@Composable
fun PlaylistItemDismissContainerSettledPreview() =
    PlaylistItemDismissContainer(
        item = "Item",
        isDragged = { false },
        onDismiss = {},
        initialValue = SwipeToDismissBoxValue.Settled,
        content = { Text(text = "Item") },
    )

/**
 * The row starts in the swiped position, but isRemoved begins false, so the row is still shown.
 */
@Preview
@Composable
fun PlaylistItemDismissContainerEndToStartPreview() =
    PlaylistItemDismissContainer(
        item = "Item",
        isDragged = { false },
        onDismiss = {},
        initialValue = SwipeToDismissBoxValue.EndToStart,
        content = { Text(text = "Item") },
    )
