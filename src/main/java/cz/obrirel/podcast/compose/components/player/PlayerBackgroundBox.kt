/*
 * Paints the player backdrop as a solid color with a vertical gradient overlay on top, both taken
 * from each queue item's artwork and blended while the pager moves between items. Two snapshot
 * maps keyed by media id hold the colors and the overlays. They are seeded at first composition
 * from results already in the cache, and a background load fills in any that are missing whenever
 * the active media changes. Each composition reads the pager's current page, its target page and
 * its offset fraction, lerps between the two colors and mixes the overlay alphas through
 * combineOverlay.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.util.graphics.GradientBackgroundResult
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.utils.isDarkMode
import cz.obrirel.podcast.compose.utils.toBrush
import cz.obrirel.podcast.util.graphics.GradientBackgroundOverlay
import kotlinx.coroutines.launch
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PlayerBackgroundBox(
    pagerState: PagerState,
    state: Playback,
    actions: IPlayerActions,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = {}
) {
    val currentPage = pagerState.currentPage
    val settledPage = pagerState.settledPage
    val offset = pagerState.currentPageOffsetFraction
    // page the pager is moving towards
    val nextPage = if (currentPage == settledPage) {
        // For example, with current and settled page both 2, an offset of 0.3 gives 3 and -0.3
        // gives 1. An offset of 0 also gives 1, or -1 on the first page, where getOrNull returns
        // null.
        if (offset > 0) currentPage + 1 else currentPage - 1
    } else {
        settledPage
    }

    val context = LocalContext.current

    val backgroundColor = PodcastTheme.colors.background1
    val isDarkMode = isDarkMode()

    val activeMedia = state.activeMedia

    // remember has no keys, so this seeding runs once and ignores later queue changes. The
    // LaunchedEffect below adds the missing ids, and because the map is snapshot state, those
    // writes trigger recomposition.
    val colorCache: SnapshotStateMap<String, Color> = remember {
        mutableStateMapOf<String, Color>().apply {
            getAllQueueItems(state).forEach { (id, imageUrl) ->
                val result = actions.getCachedBitmapBackground(imageUrl)
                if (result != null) {
                    this[id] = Color(result.color)
                }
            }
        }
    }

    val brushCache: SnapshotStateMap<String, GradientBackgroundOverlay> = remember {
        mutableStateMapOf<String, GradientBackgroundOverlay>().apply {
            getAllQueueItems(state).forEach { (id, imageUrl) ->
                val result = actions.getCachedBitmapBackground(imageUrl)
                if (result != null) {
                    this[id] = result.type.overlay
                }
            }
        }
    }

    val currentMedia = state.queue.getOrNull(currentPage)
    val currentColor = colorCache[currentMedia?.id]
    // Falls back to the theme background when the page has no media or its color has not been
    // loaded yet.
    val backgroundPageColor =
        if (currentColor != null) currentColor else backgroundColor

    val nextMedia = state.queue.getOrNull(nextPage)
    val nextColor = colorCache[nextMedia?.id]
    // Falls back to the current page's color, so the lerp stays flat when the neighbour's color is
    // unknown.
    val nextBackgroundPageColor =
        if (nextColor != null) nextColor else backgroundPageColor

    // For example, an offset of -0.25 takes 25% of the way from the current color towards the next
    // one.
    val mixedColor =
        lerp(backgroundPageColor, nextBackgroundPageColor, abs(offset))

    val currentOverlay = brushCache[currentMedia?.id]
    val nextOverlay = brushCache[nextMedia?.id]

    // combine overlays while paging between pages with different overlays
    val brush = if (currentOverlay != null && nextOverlay != null && currentOverlay != nextOverlay) {
        combineOverlay(context, offset, isDarkMode, currentOverlay, nextOverlay)
    } else {
        // The first known overlay wins: current page, then next page, then NORMAL_WHITE.
        currentOverlay?.toBrush(context, isDarkMode)
            ?: nextOverlay?.toBrush(context, isDarkMode)
            ?: GradientBackgroundOverlay.NORMAL_WHITE.toBrush(context, isDarkMode)
    }

    // Reruns when the active media id changes, and each missing item loads in its own child
    // coroutine. Leaving composition or changing the key cancels loads that are still in flight.
    LaunchedEffect(activeMedia?.id) {
        val items = getAllQueueItems(state)
        items.forEach { (id, imageUrl) ->
            if (colorCache[id] == null && brushCache[id] == null) {
                launch {
                    // A null result or a result of another type leaves both caches empty for this
                    // id, so the next run of the effect tries again.
                    val result = actions.loadBitmapBackground(context, imageUrl) as? GradientBackgroundResult
                    if (result != null) {
                        colorCache[id] = Color(result.color)
                        brushCache[id] = result.type.overlay
                    }
                }
            }
        }
    }

    // The solid color is drawn first and the gradient brush on top of it.
    Box(
        modifier = modifier
            .background(mixedColor)
            .background(brush),
        content = content
    )

}

/**
 * Builds a black vertical gradient in which only the alpha comes from the overlays: their start
 * and end alphas are each interpolated by the page fraction.
 */
private fun combineOverlay(
    context: Context,
    fraction: Float,
    isDarkMode: Boolean,
    oldOverlay: GradientBackgroundOverlay,
    newOverlay: GradientBackgroundOverlay
): Brush {
    // interpolate between overlay alphas based on page transition fraction
    fun lerpAlpha(old: Float, new: Float) = old + abs(fraction) * (new - old)

    val startsOld = oldOverlay.getOverlayStartAlpha(context)
    val endOld = oldOverlay.getOverlayEndAlpha(context)

    val startNew = newOverlay.getOverlayStartAlpha(context)
    val endNew = newOverlay.getOverlayEndAlpha(context)

    val startMid = lerpAlpha(startsOld, startNew)
    val endMid = lerpAlpha(endOld, endNew)

    val gradientColors = mutableListOf(
        Color(0.0f, 0.0f, 0.0f, alpha = startMid),
        Color(0.0f, 0.0f, 0.0f, alpha = endMid)
    )

    // light mode repeats the start color as an extra first stop
    if (!isDarkMode){
        // With three evenly spaced stops, the start alpha holds over the top half and then fades
        // to the end alpha.
        gradientColors.add(0,Color(0.0f, 0.0f, 0.0f, alpha = startMid))
    }

    return Brush.verticalGradient(gradientColors)
}

/**
 * Returns id and image-URL pairs in queue order. originImageUrl is preferred, and items with no
 * URL at all are skipped.
 */
private fun getAllQueueItems(state: Playback): List<Pair<String, String>> = buildList {
    state.queue.forEach {
        val imageUrl = it.originImageUrl ?: it.imageUrl
        if (imageUrl != null) {
            add(it.id to imageUrl)
        }
    }
}

@Preview
@Composable
fun PlayerBackgroundBoxPreview() {
    // The pager is created with a page count of zero.
    PlayerBackgroundBox(
        pagerState = rememberPagerState { 0 },
        state = previewPlayerStatePlaying().baseInfo.playback,
        actions = previewPlayerScreenActions(),
        modifier = Modifier.height(100.dp)
    )
}
