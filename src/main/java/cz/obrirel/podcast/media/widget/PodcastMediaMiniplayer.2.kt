/*
 * Hosts a Compose UI inside a MediaMiniPlayer view. It shows a compact mini-player widget that,
 * when tapped, is replaced by a modal bottom sheet with a player page and a playlist page. One
 * selectedScreen state decides which page AnimatedContent shows, and it is changed by sheet
 * transitions, by drag gestures on the player page and by the page components' callbacks. The view
 * is also its own playback listener: linking playback shows it and stopping playback hides it.
 * openFullScreenPlayer depends on the widget having registered its callback first.
 */
package cz.obrirel.podcast.media.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.compose.components.miniplayer.MiniPlayerWidget
import cz.obrirel.podcast.compose.components.player.PlayerComponent
import cz.obrirel.podcast.compose.components.player.PlayerSheetPage
import cz.obrirel.podcast.compose.components.player.PlaylistComponent
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel
import kotlin.math.max
import kotlinx.coroutines.launch

class PodcastMediaMiniplayer @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MediaMiniPlayer(
  context,
  attrs,
  defStyleAttr
), IMediaPlaybackListener {

  /**
   * Set by MiniPlayerWidget through its second lambda, so it stays null until the widget has been
   * composed, and openFullScreenPlayer does nothing before then.
   */
  private var openPlayerCb: (() -> Unit)? = null

  init {
    // The ComposeView is built with this view's attrs and style and added as a child, so all of
    // the UI below lives inside this view.
    ComposeView(context, attrs, defStyleAttr).apply {
      visibility = View.VISIBLE
      setViewCompositionStrategy(ViewCompositionStrategy.Default)
      setContent {
        ExpandMiniPlayer()
      }
      this@PodcastMediaMiniplayer.addView(this)
    }
  }

  @OptIn(ExperimentalMaterial3Api::class, ExperimentalSharedTransitionApi::class)
  @Composable
  private fun ExpandMiniPlayer() {
    val selectedScreen = remember {
      mutableStateOf(PlayerSheetPage.PLAYER)
    }
    // Passing true as the first argument makes the sheet skip its partially expanded stop.
    // Returning false from the lambda vetoes the hide, so the sheet stays open.
    val sheetState = rememberModalBottomSheetState(true) { sheetValue ->
      // Hiding the sheet from the playlist only returns to the player page
      if (sheetValue == SheetValue.Hidden && selectedScreen.value == PlayerSheetPage.PLAYLIST) {
        selectedScreen.value = PlayerSheetPage.PLAYER
        false
      } else {
        true
      }
    }
    val scope = rememberCoroutineScope()
    val showBottomSheet = remember { mutableStateOf(false) }

    // Preview and inspection mode get a factory with a null screen. At runtime, a host activity
    // that is not a MediaServiceHandlingScreen makes composition throw.
    val handlingScreen = LocalContext.current.getActivity() as? MediaServiceHandlingScreen
    val handlingScreenViewModel = when {
      LocalInspectionMode.current -> viewModel<PlayerViewModel>(factory = HandlingScreenViewModelFactory(null))
      handlingScreen == null -> throw IllegalStateException("Cannot create handlingScreenViewModel")
      else -> viewModel<PlayerViewModel>(factory = HandlingScreenViewModelFactory(handlingScreen))
    }

    val state = handlingScreenViewModel.state.collectAsState()
    // Remembered once, so every recomposition passes the same actions object to both page
    // components.
    val actions = remember { handlingScreenViewModel.playerActions }

    // Clearing the flag first removes the sheet from composition right away and brings the mini
    // widget back, while hide() runs in the coroutine.
    val onClose: () -> Unit = {
      showBottomSheet.value = false
      scope.launch {
        sheetState.hide()
      }
    }

    // Keyed on both values, so it reruns whenever the sheet starts or settles a move. Partial to
    // expanded selects the playlist, expanded to partial selects the player, and any other pair
    // leaves the page unchanged.
    LaunchedEffect(sheetState.currentValue, sheetState.targetValue) {
      val sourceSheetState = sheetState.currentValue
      val targetSheetState = sheetState.targetValue
      if (targetSheetState == SheetValue.Expanded && sourceSheetState == SheetValue.PartiallyExpanded) {
        selectedScreen.value = PlayerSheetPage.PLAYLIST
      } else if (targetSheetState == SheetValue.PartiallyExpanded && sourceSheetState == SheetValue.Expanded) {
        selectedScreen.value = PlayerSheetPage.PLAYER
      }
    }

    PodcastTheme {
      if (showBottomSheet.value) {
        val transparent = PodcastTheme.colors.transparent
        // The transparent scrim leaves the content behind undimmed. Every dismissal goes through
        // onClose, so the sheet-visible flag stays in step with the sheet.
        ModalBottomSheet(
          onDismissRequest = onClose,
          modifier = Modifier,
          sheetState = sheetState,
          shape = RoundedCornerShape(10),
          containerColor = PodcastTheme.colors.background1,
          scrimColor = transparent,
          dragHandle = { BottomSheetDefaults.DragHandle() }
        ) {
          SharedTransitionLayout {
            AnimatedContent(selectedScreen.value) { targetState ->
              when (targetState) {
                PlayerSheetPage.PLAYER -> {
                  // Holds the running vertical drag total; negative values are clamped to zero
                  // only where the padding is applied.
                  val paddingBottom = remember { mutableStateOf(0f) }
                  PlayerComponent(
                    state.value.baseInfo,
                    actions,
                    onClose,
                    {
                      if (selectedScreen.value != PlayerSheetPage.PLAYLIST) {
                        selectedScreen.value = PlayerSheetPage.PLAYLIST
                      }
                    },
                    this@SharedTransitionLayout,
                    this@AnimatedContent,
                    Modifier
                      .padding(bottom = max(paddingBottom.value, 0f).dp)
                      .pointerInput(Unit) {
                        // Dragging up opens the playlist, dragging down closes the sheet
                        detectVerticalDragGestures { _, dragAmount ->
                          paddingBottom.value -= dragAmount
                          // An upward drag gives a negative dragAmount, so the total grows. For
                          // example, three moves of -20 raise it to 60, which passes 50 and opens
                          // the playlist. A first downward move of 5 gives -5, which is below zero
                          // and closes the sheet.
                          if (paddingBottom.value > 50f && selectedScreen.value != PlayerSheetPage.PLAYLIST) {
                            selectedScreen.value = PlayerSheetPage.PLAYLIST
                          } else if (paddingBottom.value < 0f && selectedScreen.value == PlayerSheetPage.PLAYER) {
                            // The flag and the hide are set together in one coroutine. A drag can
                            // fire many events while the total stays below zero, so this launch
                            // can run more than once.
                            scope.launch {
                              showBottomSheet.value = false
                              sheetState.hide()
                            }
                          }
                        }
                      }
                  )
                }

                PlayerSheetPage.PLAYLIST -> {
                  PlaylistComponent(
                    state.value.baseInfo.playback,
                    actions,
                    {
                      if (selectedScreen.value != PlayerSheetPage.PLAYER) {
                        selectedScreen.value = PlayerSheetPage.PLAYER
                      }
                    },
                    this@SharedTransitionLayout,
                    this@AnimatedContent,
                    Modifier
                  )
                }
              }
            }
          }
        }
      } else {
        // The first lambda sets the flag so the sheet enters composition, then animates it open.
        // The second lambda stores the widget's open action for openFullScreenPlayer.
        MiniPlayerWidget(
          {
            showBottomSheet.value = true
            scope.launch { sheetState.show() }
          },
          { cb ->
            openPlayerCb = cb
          }
        )
      }
    }
  }

  /**
   * The view acts as its own listener, so the base class sends playback events to the two
   * overrides below.
   */
  override fun getMediaPlaybackListener(): IMediaPlaybackListener = this

  override fun onLinkActivePlayback(model: IBaseMediaModel) {
    // post puts the change on the view's message queue, so it is applied on the UI thread no
    // matter which thread reports the playback event.
    post {
      visibility = View.VISIBLE
    }
  }

  override fun onStopPlayback() {
    post {
      visibility = View.GONE
    }
  }

  override fun openFullScreenPlayer() {
    // Runs the same open action as a tap on the mini widget, but only once the widget has
    // registered it.
    openPlayerCb?.invoke()
  }
}
