/*
 * Helpers that connect the podcast Compose UI to its hosting activity. The two bottom-sheet
 * openers each add a new ComposeView to the activity's content root under one shared view id.
 * Before adding it they remove any earlier view with that id, so a new sheet replaces an older
 * one. When the sheet closes they remove the view again, and the DisposeOnDetachedFromWindow
 * strategy then disposes its composition. The remaining helpers build view models from the
 * activity, detect dark mode and turn a gradient overlay into a brush.
 */
package cz.obrirel.podcast.compose.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuCloseContext
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuConfig
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuSheet
import cz.obrirel.podcast.compose.components.player.PlayerSheet
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.viewmodel.HandlingScreenViewModelFactory
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.graphics.GradientBackgroundOverlay
import kotlin.reflect.KClass

/**
 * Returns null when the activity's current layout has no view with this id.
 */
fun Activity.getPodcastFragmentContainerView(): FragmentContainerView? {
    return findViewById(R.id.my_nav_host_fragment)
}

@Composable
internal fun <VM : ViewModel> handlingScreenViewModel(actualModelClass: KClass<VM>): VM =
    LocalContext.current.getActivity().let { activity: Activity? ->
        val factory = if (LocalInspectionMode.current) {
            HandlingScreenViewModelFactory(null)
        } else {
            // Outside previews, this throws IllegalStateException with the given message when the
            // context has no activity or the activity is not a MediaServiceHandlingScreen.
            HandlingScreenViewModelFactory(checkNotNull(activity as? MediaServiceHandlingScreen) { "Cannot create handlingScreenViewModel" })
        }
        // viewModel returns the instance already held by the current ViewModelStoreOwner if there
        // is one, so the factory is used only on first creation.
        viewModel(
            modelClass = actualModelClass,
            factory = factory
        )
    }

@Composable
internal fun isDarkMode() = LocalConfiguration.current.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun IMediaServiceHandlingScreen.openContextMenuBottomSheet(
    episode: PodcastEpisodeModel,
    overrideStatHitSource: String,
) {
    // Does nothing when the receiver is not a MediaServiceHandlingScreen.
    val activity = this as? MediaServiceHandlingScreen ?: return
    activity.openContextMenuBottomSheet(episode, overrideStatHitSource)
}

@OptIn(ExperimentalMaterial3Api::class)
fun MediaServiceHandlingScreen.openContextMenuBottomSheet(
    episode: PodcastEpisodeModel,
    overrideStatHitSource: String,
) {
    // The long-press stat is recorded first, even when the content root is missing and no sheet
    // ends up being shown.
    PodcastStatUtil.hitPodcastsEpisodeLongpress(overrideStatHitSource, episode)
    val activity = this
    // If the window or the content frame is null, the safe calls below skip every mount step and
    // the sheet never appears.
    val isolatedMount = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)

    val composeView = ComposeView(context = activity)
    val viewToRemoveId = R.id.bottomSheetComposeView
    val viewToRemove = isolatedMount?.findViewById<ComposeView>(viewToRemoveId)
    // Removing the previous host with the same id detaches it, which disposes its composition
    // through the strategy set below.
    if (isolatedMount != null && viewToRemove != null) {
        isolatedMount.removeView(viewToRemove)
    }
    // The id must be set so that the next opener can find and remove this view.
    composeView.id = viewToRemoveId
    isolatedMount?.addView(composeView)
    composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    composeView.setContent {
        PodcastTheme {
            val podcastMenuSheetState = rememberModalBottomSheetState()
            // isVisible is a lambda rather than a Boolean, so each call reads the sheet's current
            // value. Keying remember on the state keeps the same lambda across recompositions.
            val isVisible = remember(podcastMenuSheetState) {
                { podcastMenuSheetState.currentValue != SheetValue.Hidden }
            }
            ViewOverlayHandler(isVisible)
            val config = ContextMenuConfig(episode, ContextMenuConfig.OpenContext.LONG_PRESS, overrideStatHitSource)
            // Detaches the sheet's host view once the menu is closed
            val onClosed: (ContextMenuCloseContext) -> Unit = remember(isolatedMount, composeView) {
                { isolatedMount?.removeView(composeView) }
            }
            // Dismissing removes the host view, which ends this composition.
            ContextMenuSheet(
                config,
                podcastMenuSheetState,
                onDismissRequest = onClosed,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
fun MediaServiceHandlingScreen.openPlayerBottomSheet() {
    val activity = this
    val isolatedMount = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)

    // This follows the same mount-and-replace steps as the context menu, but it records no stat
    // and tracks no visibility.
    val composeView = ComposeView(context = activity)
    val viewToRemoveId = R.id.bottomSheetComposeView
    val viewToRemove = isolatedMount?.findViewById<ComposeView>(viewToRemoveId)
    if (isolatedMount != null && viewToRemove != null) {
        isolatedMount.removeView(viewToRemove)
    }
    composeView.id = viewToRemoveId
    isolatedMount?.addView(composeView)
    composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    composeView.setContent {
        PodcastTheme {
            // Detaches the sheet's host view once the player sheet is closed
            val onClose: () -> Unit = remember(isolatedMount, composeView) {
                { isolatedMount?.removeView(composeView) }
            }

            // Minimizing the player sheet removes its host view.
            PlayerSheet(onMinimize = onClose)
        }
    }
}

/**
 * Builds a black vertical overlay whose colours are spaced evenly from top to bottom. In light
 * mode the start alpha appears twice. For example, with start 0.6 and end 0.2, dark mode fades
 * from 0.6 to 0.2 over the full height. Light mode holds 0.6 down to the middle, then fades to
 * 0.2.
 */
fun GradientBackgroundOverlay.toBrush(context: Context, isDarkMode: Boolean): Brush {
    val overlayStartAlpha = getOverlayStartAlpha(context)
    val overlayEndAlpha = getOverlayEndAlpha(context)
    val colors = mutableListOf(
        Color(red = 0F, green = 0F, blue = 0F, alpha = overlayStartAlpha),
        Color(red = 0F, green = 0F, blue = 0F, alpha = overlayEndAlpha),
    ).apply {
        if (!isDarkMode) {
            add(0, Color(red = 0F, green = 0F, blue = 0F, alpha = overlayStartAlpha))
        }
    }
    return Brush.verticalGradient(colors)
}
