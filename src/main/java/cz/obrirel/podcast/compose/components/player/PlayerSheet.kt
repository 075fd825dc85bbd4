/*
 * Shows the podcast player as a modal bottom sheet that switches between a player page and a
 * playlist page. PlayerSheet composes the sheet only while its SheetState rests at or heads toward
 * an expanded value. It collects the view model's state and hands baseInfo and playerActions to
 * PlayerComponent or PlaylistComponent inside a shared-transition AnimatedContent. Page changes
 * come from callbacks, a vertical swipe detector and the back key, and all of them write one
 * remembered selectedScreen. Dismissing reports a minimize to the model and then to the caller,
 * while closing from the player hides the sheet in a coroutine.
 */
package cz.obrirel.podcast.compose.components.player

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.verticalDrag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.utils.ViewOverlayHandler
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel
import kotlinx.coroutines.launch

/**
 * Compared with the y movement of a single pointer change in pixels, not the total drag, so only a
 * fast enough movement switches pages.
 */
const val SWIPE_THRESHOLD = 20

@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
fun PlayerSheet(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onMinimize: () -> Unit = {},
    page: PlayerSheetPage = PlayerSheetPage.PLAYER,
    model: IPlayerViewModel = run {
        // The cast yields null when the current activity is not a MediaServiceHandlingScreen;
        // previews pass that null to the factory, while a real run throws.
        val handlingScreen = LocalContext.current.getActivity() as? MediaServiceHandlingScreen
        if (LocalInspectionMode.current) {
            viewModel<PlayerViewModel>(factory = HandlingScreenViewModelFactory(null))
        } else {
            if (handlingScreen == null) {
                throw IllegalStateException("Cannot create handlingScreenViewModel")
            }
            viewModel<PlayerViewModel>(factory = HandlingScreenViewModelFactory(handlingScreen))
        }
    },
    modifier: Modifier = Modifier
) {

    // The predicate is true only while the sheet rests expanded or partially expanded, not while
    // it is still animating.
    ViewOverlayHandler {
        sheetState.currentValue == SheetValue.Expanded
                || sheetState.currentValue == SheetValue.PartiallyExpanded
    }

    // Checking targetValue as well keeps ModalBottomSheet composed while it animates open from
    // Hidden; once both values are Hidden the subtree leaves composition and its remembered state
    // is dropped.
    if (sheetState.currentValue == SheetValue.Expanded
        || sheetState.currentValue == SheetValue.PartiallyExpanded
        || sheetState.targetValue == SheetValue.Expanded
        || sheetState.targetValue == SheetValue.PartiallyExpanded
    ) {
        val scope = rememberCoroutineScope()
        val state by model.state.collectAsState()
        // Captured on the first composition of this branch and shared by the callbacks and both
        // pages.
        val playerActions = remember { model.playerActions }
        // Seeded from page only when this branch enters composition, so a new page argument while
        // the sheet is open has no effect until it is reopened.
        var selectedScreen by remember { mutableStateOf(page) }

        val onShowPlaylist: () -> Unit = remember { { selectedScreen = PlayerSheetPage.PLAYLIST } }
        val onShowPlayer: () -> Unit = remember { { selectedScreen = PlayerSheetPage.PLAYER } }
        // hide() suspends for the closing animation, so it must run in a coroutine rather than
        // directly in the click callback.
        val onClosePlayer: () -> Unit = remember { { scope.launch { sheetState.hide() } } }

        val scrimColor = PodcastTheme.colors.transparent
        val background = PodcastTheme.colors.background1

        // Material3 calls onDismissRequest for a scrim tap, a swipe down or a back press that
        // closes the sheet, and the model is told before the caller's callback.
        ModalBottomSheet(
            onDismissRequest = {
                model.playerActions.hitMinimalizePlayer()
                onMinimize()
            },
            modifier = modifier,
            sheetState = sheetState,
            shape = RoundedCornerShape(10),
            containerColor = background,
            scrimColor = scrimColor,
            dragHandle = {},
        ) {
            Box(modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            // Downs already consumed by child buttons or lists still start
                            // tracking, so swipes work over the whole page.
                            val down = awaitFirstDown(requireUnconsumed = false)
                            // Only the first vertical swipe over the threshold in a gesture switches the page
                            var swipeHandled = false
                            // verticalDrag returns when the pointer lifts, and the outer loop then
                            // waits for the next gesture.
                            verticalDrag(down.id) { change ->
                                if (!swipeHandled) {
                                    val dragAmount = change.positionChange().y
                                    // A change with y = -25 on the player page exceeds -20 and
                                    // opens the playlist, while y = -15 does nothing; upward
                                    // swipes on the playlist and downward ones on the player are
                                    // ignored.
                                    if (dragAmount < -SWIPE_THRESHOLD && selectedScreen == PlayerSheetPage.PLAYER) {
                                        swipeHandled = true
                                        onShowPlaylist()
                                        change.consume()
                                    } else if (dragAmount > SWIPE_THRESHOLD && selectedScreen == PlayerSheetPage.PLAYLIST) {
                                        swipeHandled = true
                                        onShowPlayer()
                                        change.consume()
                                    }
                                } else {
                                    // After a switch, the rest of the gesture is consumed so
                                    // handlers that respect consumption, such as the sheet's own
                                    // drag, ignore it.
                                    change.consume()
                                }
                            }
                        }
                    }
                }) {
                // On the playlist page, back returns to the player instead of reaching the sheet's
                // dismiss handling.
                BackHandler(enabled = selectedScreen == PlayerSheetPage.PLAYLIST) {
                    selectedScreen = PlayerSheetPage.PLAYER
                }

                // Runs once each time this content enters composition, that is, once per opening
                // of the sheet.
                LaunchedEffect(Unit) {
                    playerActions.hitOpenBottomSheetPlayer()
                }

                SharedTransitionLayout(modifier = Modifier) {
                    AnimatedContent(
                        targetState = selectedScreen,
                        modifier = Modifier,
                        label = "PlayerSheetAnimation"
                    ) { screen ->
                        when (screen) {
                            // Both pages get the SharedTransitionLayout and AnimatedContent scopes
                            // so their elements can animate shared bounds across the page switch.
                            PlayerSheetPage.PLAYER -> {
                                PlayerComponent(
                                    state.baseInfo,
                                    playerActions,
                                    onClosePlayer,
                                    onShowPlaylist,
                                    this@SharedTransitionLayout,
                                    this@AnimatedContent,
                                    Modifier
                                )
                            }

                            PlayerSheetPage.PLAYLIST -> {
                                // The playlist receives only the playback part of baseInfo.
                                PlaylistComponent(
                                    state.baseInfo.playback,
                                    playerActions,
                                    onShowPlayer,
                                    this@SharedTransitionLayout,
                                    this@AnimatedContent,
                                    Modifier
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}


@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun PlayerSheetPlayerComponentPreview() {
    // Provides the current context unchanged; inside a preview LocalInspectionMode is true, so the
    // default model is built with a null handling screen.
    CompositionLocalProvider(LocalContext provides LocalContext.current) {
        PlayerSheet(page = PlayerSheetPage.PLAYER)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun PlayerSheetPlaylistComponentPreview() {
    CompositionLocalProvider(LocalContext provides LocalContext.current) {
        PlayerSheet(page = PlayerSheetPage.PLAYLIST)
    }
}
