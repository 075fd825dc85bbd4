/*
 * Shows a podcast context menu in a modal bottom sheet and binds its view model to the composition
 * and to the host lifecycle. The view model is prepared with the config on each recomposition,
 * fetched once per media id, and reset when that id changes or the sheet leaves composition. Its
 * state feeds ContextMenu, and new episode or channel values are forwarded to the callbacks.
 * Closing from the menu hides the sheet before calling onDismissRequest, while a scrim tap or
 * swipe reports DEFAULT.
 */
package cz.obrirel.podcast.compose.components.contextmenu

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuActions
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuViewModel
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.viewmodel.ContextMenuViewModel
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContextMenuSheet(
  config: ContextMenuConfig,
  sheetState: SheetState = rememberModalBottomSheetState(
    skipPartiallyExpanded = false,
  ),
  onEpisode: (PodcastEpisodeModel) -> Unit = {},
  onChannel: (PodcastChannelModel) -> Unit = {},
  onDismissRequest: (ContextMenuCloseContext) -> Unit = {},
  contextMenuViewModel: IContextMenuViewModel = run {
    val activity = LocalContext.current.getActivity()
    val handlingScreen = activity as? MediaServiceHandlingScreen
    // In previews, no activity handles the media service, so the factory receives null.
    if (LocalInspectionMode.current) {
      viewModel<ContextMenuViewModel>(
        factory = HandlingScreenViewModelFactory(null),
      )
    } else {
      // Outside of previews the hosting activity has to handle the media service
      if (handlingScreen == null) {
        // Composition fails here for any non-preview host that is not a
        // MediaServiceHandlingScreen.
        throw IllegalStateException("Cannot create handlingScreenViewModel")
      }
      viewModel<ContextMenuViewModel>(
        factory = HandlingScreenViewModelFactory(handlingScreen),
      )
    }
  },
  modifier: Modifier = Modifier,
) {
  val transparentColor = PodcastTheme.colors.transparent
  val backgroundColor = PodcastTheme.colors.background1
  // The transparent scrim leaves the screen behind undimmed, the empty dragHandle removes the
  // handle, and RoundedCornerShape(10) rounds the corners by ten percent of the size.
  ModalBottomSheet(
    onDismissRequest = {
      onDismissRequest(ContextMenuCloseContext.DEFAULT)
    },
    modifier = modifier,
    sheetState = sheetState,
    shape = RoundedCornerShape(10),
    containerColor = backgroundColor,
    scrimColor = transparentColor,
    dragHandle = {},
  ) {
    val context = LocalContext.current
    // This is null when the activity is not an IMediaServiceHandlingScreen, and then resume never
    // launches pending actions.
    val handlingScreen = LocalActivity.current as? IMediaServiceHandlingScreen
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val contextMenuState by contextMenuViewModel.state.collectAsState()
    // Remembered without keys, so the actions come from the view model seen at first composition.
    val actions: IContextMenuActions = remember {
      contextMenuViewModel.actions
    }

    // Keyed on the value, so onEpisode runs once per distinct non-null episode; repeating the same
    // episode or null does nothing.
    LaunchedEffect(contextMenuState.episode) {
      contextMenuState.episode?.let(onEpisode)
    }
    LaunchedEffect(contextMenuState.channel) {
      contextMenuState.channel?.let(onChannel)
    }
    // Remembered with the scope, sheet state and dismiss callback as keys, so ContextMenu gets a
    // lambda that holds the current ones.
    val onCloseContextMenu: (ContextMenuCloseContext) -> Unit = remember(scope, sheetState, onDismissRequest) {
      { closeContext: ContextMenuCloseContext ->
        scope.launch {
          // hide() suspends until the animation ends, so the callback runs only after the sheet is
          // hidden; if the scope is cancelled first, the callback is skipped.
          sheetState.hide()
          onDismissRequest(closeContext)
        }
      }
    }
    // This is not inside an effect, so it repeats on every recomposition of the sheet content.
    contextMenuViewModel.prepare(config)
    // Switching from media A to B cancels A's fetch coroutine and starts B's.
    LaunchedEffect(config.media.mediaId) {
      contextMenuViewModel.fetch(context, lifecycleOwner, config.media)
    }
    DisposableEffect(config.media.mediaId) {
      onDispose {
        // This runs when mediaId changes or the sheet leaves composition, so state from the
        // previous media does not linger.
        contextMenuViewModel.reset()
      }
    }
    DisposableEffect(lifecycleOwner) {
      val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
          Lifecycle.Event.ON_RESUME -> {
            handlingScreen?.let { contextMenuViewModel.launchPendingAction(it) }
          }

          else -> {}
        }
      }
      // When the owner is already resumed, the lifecycle replays ON_RESUME to the new observer at
      // once.
      lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
      onDispose {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
      }
    }
    // The same modifier is passed to both the sheet and ContextMenu.
    ContextMenu(
      contextMenuState,
      actions,
      config,
      onCloseContextMenu,
      modifier,
    )
  }
}
