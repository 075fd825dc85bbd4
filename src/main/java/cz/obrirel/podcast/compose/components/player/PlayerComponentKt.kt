/*
 * Renders the full player for the current playback queue. It shows a horizontal pager of queue
 * items with artwork and titles, a panel with progress and controls, a playlist button, and a more
 * button that opens a context menu sheet. All displayed data comes from BaseInfo.playback. When
 * the user changes the pager page, the new item is reported through actions.onMediaChange; when
 * the active media changes, the pager scrolls to it unless a page change happened within the last
 * second. The sheet state decides whether the sheet is composed and whether the dim overlay shows,
 * and every way of navigating out ends with onClosePlayer.
 */
package cz.obrirel.podcast.compose.components.player

import android.app.Activity

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import cz.obrirel.common.util.kexts.getActivity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuCloseContext
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuConfig
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuSheet
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.theme.PodcastTheme

import kotlinx.coroutines.launch

/**
 * Displays the full player with its context menu bottom sheet.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun PlayerComponent(
    state: BaseInfo,
    actions: IPlayerActions,
    onClosePlayer: () -> Unit,
    onShowPlaylist: () -> Unit,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    val playback = state.playback
    // The starting page is the active media's index in the queue, or 0 when it is not found. For
    // example, with queue [A, B, C], active C gives page 2 and an absent D gives page 0. pageCount
    // is a lambda, so the pager reads the current queue size instead of the size at first
    // composition.
    val pagerState = rememberPagerState(
        initialPage = playback.queue.indexOf(playback.activeMedia).takeIf { it != -1 } ?: 0,
        pageCount = { playback.queue.size }
    )
    // Skipping the partially expanded state makes the sheet move only between hidden and expanded.
    val contextMenuSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Only false when the sheet is both settled and headed to Hidden. While it animates in either
    // direction (for example current Expanded, target Hidden), this stays true, so the sheet and
    // overlay remain composed until the hide animation finishes.
    val showContextMenu = !(contextMenuSheetState.currentValue == SheetValue.Hidden &&
            contextMenuSheetState.targetValue == SheetValue.Hidden)
    // Both values are filled only by the sheet's callbacks and stay null until the sheet reports
    // something. They are later passed to openEpisode and openChannel. plain remember keeps them
    // across recompositions but not across configuration changes.
    var episodeState by remember { mutableStateOf<PodcastEpisodeModel?>(null) }
    var channelState by remember { mutableStateOf<PodcastChannelModel?>(null) }

    // The sheet is composed only while showContextMenu holds. It is opened by the more button's
    // show() call and removed once it settles hidden.
    if (showContextMenu) {
        // With no active playback, nothing is composed here, even if the sheet state is not
        // hidden.
        state.activePlayback?.let {
            ContextMenuSheet(
                ContextMenuConfig(
                    it,
                    ContextMenuConfig.OpenContext.PLAYER,
                    "player-menu"
                ),
                contextMenuSheetState,
                { episode -> episodeState = episode },
                { channel -> channelState = channel },
                { closeContext ->
                    when (closeContext) {
                        // Closing the sheet normally leaves the player open.
                        ContextMenuCloseContext.DEFAULT -> {
                            //do nothing
                        }

                        // Both of these cases navigate away from the player, so the player is
                        // closed as well.
                        ContextMenuCloseContext.OPEN_EPISODE,
                        ContextMenuCloseContext.OPEN_CHANNEL -> {
                            onClosePlayer()
                        }
                    }
                },
                modifier = modifier
            )
        }
    }

    // Closes the player once it becomes inactive
    LaunchedEffect(state.isActive) {
        // The effect also runs on first composition, so a player shown while already inactive
        // closes at once. Only an explicit false triggers the close.
        if (state.isActive == false) {
            onClosePlayer()
        }
    }

    // The trailing lambda is the player body. The modifier carries the shared-bounds transition
    // for the whole background.
    PlayerBackgroundBox(
        pagerState,
        playback,
        actions,
        with(sharedTransitionScope) {
            // Pairs with any element keyed "playerBackgroundBounds" in the same shared transition
            // scope, so the background morphs between them. It scales to fill the width, centred,
            // while fading in and out.
            modifier.sharedBounds(
                sharedContentState = rememberSharedContentState("playerBackgroundBounds"),
                animatedVisibilityScope = animatedVisibilityScope,
                enter = fadeIn(),
                exit = fadeOut(),
                resizeMode = SharedTransitionScope.ResizeMode.scaleToBounds(ContentScale.FillWidth, Alignment.Center)
            )
        }
    ) {
        // Dims player content while the context menu is shown
        AnimatedVisibility(
            visible = showContextMenu,
            modifier = Modifier.matchParentSize().zIndex(1f),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // zIndex 1 draws this overlay above the sibling content below, which keeps the default
            // of 0.
            Box(
                Modifier
                    .matchParentSize()
                    .alpha(PodcastTheme.values.windowOverlayAlpha)
                    .background(Color.Black)
            )
        }

        // Children stack in declaration order: the grabber, then the main column, then the more
        // button pinned to the top end above them.
        Box {
            Icon(
                painter = painterResource(R.drawable.ic_grabber),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .size(42.dp, 4.dp)
                    .align(Alignment.TopCenter)
            )
            Column {
                // Despite its name, this holds the timestamp of the last page change. It starts at
                // first composition, so active-media changes in the first second after opening do
                // not move the pager.
                var lastPageChangeDelay by remember { mutableLongStateOf(System.currentTimeMillis()) }

                // Follows the active media unless the user changed the page less than a second ago
                LaunchedEffect(playback.activeMedia) {
                    // Trace: queue [A, B, C], current page 0, A became current at 3000 ms and C
                    // becomes active at 5000 ms. The index is 2, which differs from the current
                    // page, and 2000 > 1000, so the pager jumps to page 2. Had the last change
                    // been at 4500 ms, the scroll would be skipped.
                    playback.queue.indexOf(playback.activeMedia)
                        .takeIf { it != -1 && it != pagerState.currentPage }
                        ?.let { page ->
                            if (page != pagerState.currentPage &&
                                System.currentTimeMillis() - lastPageChangeDelay > 1000L
                            ) {
                                // Jumps without animation. The resulting currentPage change fires
                                // the effect below, which refreshes the timestamp and reports the
                                // media.
                                pagerState.requestScrollToPage(page)
                            }
                        }
                    // Runs on every active-media change, whether or not a scroll happened, so an
                    // open sheet never refers to stale media.
                    contextMenuSheetState.hide()
                }

                // Reports the media of the selected page
                LaunchedEffect(pagerState.currentPage) {
                    // Updated for every page change, whether from a swipe or from the programmatic
                    // scroll above.
                    lastPageChangeDelay = System.currentTimeMillis()
                    // getOrNull skips reporting when the page is out of range, such as when the
                    // queue is empty or has shrunk. This also fires once for the initial page.
                    playback.queue.getOrNull(pagerState.currentPage)?.let { media ->
                        val queueSkipInfo = playback.getQueueSkipInfo(media)
                        actions.onMediaChange(media, queueSkipInfo.isPrevFromQueue, queueSkipInfo.isNextFromQueue)
                    }
                }

                // The activity the composition is hosted in, also through the player sheet's dialog
                // context that wraps it; throws outside an activity.
                val activity = LocalContext.current.getActivity() as Activity

                // A page with no matching queue item renders nothing.
                HorizontalPager(state = pagerState) { page ->
                    val media = playback.queue.getOrNull(page) ?: return@HorizontalPager
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 44.dp)
                    ) {
                        // The origin image is preferred and imageUrl is the fallback. The same
                        // placeholder drawable is used while loading and on error.
                        val imageUrl = media.originImageUrl ?: media.imageUrl
                        val contentDescription = stringResource(R.string.content_description_podcast_image)
                        // Keys include media.id, so each page's image and titles pair with
                        // elements using the same keys elsewhere in the shared transition.
                        val channelImageKey = "channelImage-${media.id}"
                        with(sharedTransitionScope) {
                            AsyncImage(
                                model = imageUrl,
                                contentDescription = contentDescription,
                                modifier = Modifier
                                    .sharedElement(
                                        rememberSharedContentState(channelImageKey),
                                        animatedVisibilityScope
                                    )
                                    .fillMaxWidth(0.5f)
                                    .align(Alignment.CenterHorizontally)
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable {
                                        // The channel model the sheet reported, possibly null, is
                                        // handed on. The player closes only after the action has
                                        // been called.
                                        actions.openChannel(media, activity, channelState)
                                        onClosePlayer()
                                    },
                                placeholder = painterResource(R.drawable.ic_image_placeholder),
                                error = painterResource(R.drawable.ic_image_placeholder)
                            )
                            Text(
                                text = media.originTitle,
                                modifier = Modifier
                                    .sharedElement(
                                        rememberSharedContentState("originTitle-${media.id}"),
                                        animatedVisibilityScope
                                    )
                                    .fillMaxWidth()
                                    .padding(start = 32.dp, top = 8.dp, end = 32.dp)
                                    .clickable {
                                        actions.openChannel(media, activity, channelState)
                                        onClosePlayer()
                                    },
                                color = PodcastTheme.colors.white,
                                style = PodcastTheme.typography.body
                            )
                            // With maxLines 1 and visible overflow, basicMarquee scrolls a long
                            // title instead of cutting it off.
                            Text(
                                text = media.title,
                                modifier = Modifier
                                    .sharedElement(
                                        rememberSharedContentState("mediaTitle-${media.id}"),
                                        animatedVisibilityScope
                                    )
                                    .fillMaxWidth()
                                    .padding(horizontal = 32.dp)
                                    .basicMarquee()
                                    .clickable {
                                        // Same pattern as the channel taps, but opens the episode
                                        // with the sheet's episode model.
                                        actions.openEpisode(media, activity, episodeState)
                                        onClosePlayer()
                                    },
                                color = PodcastTheme.colors.white,
                                overflow = TextOverflow.Visible,
                                maxLines = 1,
                                style = PodcastTheme.typography.headline2
                            )
                        }
                    }
                }

                // Modifier order matters here: the outer padding insets the card, the clip and
                // background then apply to the remaining area, and the inner padding spaces the
                // content inside the rounded grey card.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(PodcastTheme.colors.lightGrey20)
                        .padding(16.dp)
                ) {
                    PlayerProgressBar()
                    Box(
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 24.dp)
                    ) {
                        // The controls receive the whole state and the same actions object.
                        PlayerControls(state, actions)
                    }
                }

                val hasSubsequentQueue = !playback.subsequentQueue.isEmpty()
                // When the subsequent queue is empty, the button fades to invisible and is
                // disabled. It still takes up its space, so the layout does not shift when it
                // appears.
                val playlistButtonAlpha by animateFloatAsState(if (hasSubsequentQueue) 1f else 0f)
                // The action callback runs before the caller's navigation callback.
                TextButton(
                    onClick = {
                        actions.hitShowPlaylist()
                        onShowPlaylist()
                    },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 24.dp)
                        .alpha(playlistButtonAlpha),
                    enabled = hasSubsequentQueue
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_playlist_player),
                        contentDescription = stringResource(R.string.content_description_episodes_more),
                        modifier = Modifier.size(24.dp),
                        tint = PodcastTheme.colors.white
                    )
                    Text(
                        text = stringResource(R.string.content_description_episodes_more),
                        modifier = Modifier.padding(start = 8.dp),
                        color = PodcastTheme.colors.white,
                        style = PodcastTheme.typography.body
                    )
                }
            }

            // Declared last, so it draws above the column at the top end of the box.
            Box(
                Modifier
                    .padding(top = 16.dp, end = 16.dp)
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(PodcastTheme.colors.lightGrey20)
                    .clickable {
                        // show() suspends while the sheet animates, so it runs in the remembered
                        // scope. Once its target leaves Hidden, showContextMenu turns true and the
                        // sheet is composed.
                        actions.hitOpenContextMenu()
                        scope.launch {
                            contextMenuSheetState.show()
                        }
                    }
                    .align(Alignment.TopEnd)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_more),
                    contentDescription = stringResource(R.string.content_description_more),
                    modifier = Modifier.align(Alignment.Center),
                    tint = PodcastTheme.colors.white
                )
            }
        }
    }
}

@Preview
@Composable
private fun PlayerComponentPreview() {
    // The preview renders only an empty theme, since no state or scopes are built for it.
    PodcastTheme {
    }
}
