/*
 * Hosts the mini player by collecting the player view model's state, setting up a modal bottom
 * sheet for the full player, and rendering the compact mini player from the state's base info and
 * the model's mini player actions. The sheet state is created here and handed to PlayerSheet, so
 * the sheet's expansion is driven through that one object.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.util.UnstableApi
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.compose.components.player.PlayerSheet
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.components.player.previewPlayerViewModel
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel

/**
 * The default model is resolved as in MiniPlayerProgressBar. In previews the factory gets null;
 * otherwise the activity must be a MediaServiceHandlingScreen, or an IllegalStateException is
 * thrown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@UnstableApi
@Composable
fun MiniPlayerWidget(
    openCallBack: (() -> Unit),
    onHideController: ((() -> Unit) -> Unit?)? = null,
    modifier: Modifier = Modifier,
    model: IPlayerViewModel = run {
        val screen = LocalContext.current.getActivity() as? MediaServiceHandlingScreen
        if (LocalInspectionMode.current) {
            viewModel(PlayerViewModel::class, factory = HandlingScreenViewModelFactory(null))
        } else {
            if (screen == null) {
                throw IllegalStateException("Cannot create handlingScreenViewModel")
            }
            viewModel(PlayerViewModel::class, factory = HandlingScreenViewModelFactory(screen))
        }
    },
) {

    val state = model.state.collectAsState()
    // This is remembered without keys, so the actions object from the first composition is kept
    // even if a different model is passed later.
    val actions = remember { model.miniPlayerActions }
    // With skipPartiallyExpanded set, the sheet moves directly between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    PlayerSheet(
        sheetState,
        modifier = modifier
    )

    MiniPlayerComponent(
        stateInfo = state.value.baseInfo,
        actions = actions,
        openCallBack = openCallBack,
        modifier = modifier,
    )
}

@UnstableApi
@Composable
@Preview(showBackground = true, widthDp = 320, backgroundColor = 0xFF4E2285)
private fun MiniPlayerWidgetPreview() {
    PodcastTheme {
        MiniPlayerWidget(
            openCallBack = {},
            model = previewPlayerViewModel()
        )
    }
}
