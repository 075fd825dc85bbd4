/*
 * Packs one of many actions into a single zero-argument function. The three captured objects are
 * cast to the types chosen by kind and used by the matching branch when invoke runs. Most branches
 * forward to a static helper. Others do the work inline: opening a database connection, settling
 * bring-into-view requests, building list item providers, or laying out leading entries. The two
 * secondary constructors fix kind for branches 8 and 21. If kind does not match the captured
 * values, the error is a ClassCastException at invocation, not at construction.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import cz.obrirel.auth.app.onboarding.component.OnBoardingContentWithAccountsKt
import cz.obrirel.auth.app.onboarding.model.AccountModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.emailclient.debug.view.screen.DebugScreenKt
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuKt
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementChannelDetailKt
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDownloadKt
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementPlaylistKt
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuActions
import cz.obrirel.podcast.compose.components.player.PlayerComponentKt
import cz.obrirel.podcast.compose.components.player.PlayerProgressBarKt
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.state.ContextMenuState
import cz.obrirel.podcast.viewmodel.PodcastDetailViewModel
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.Box2
import cz.obrirel.sbrowser.nativehp.recycler2.`Box2$Adapter$bindAdvertorialAdvert$iAdClickListener$1`
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.preferences.advert.AdvertConfigBottomSheetKt
import cz.obrirel.sbrowser.preferences.advert.AdvertConfigViewModel
import cz.obrirel.sbrowser.view.BaseWebViewErrorView
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorViewKt
import java.security.cert.X509Certificate
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/** Runs one of several bound actions, chosen by [kind], on the three captured values. */
class ThunkFunction(
    @JvmField val target: Any?,
    @JvmField val input: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int,
) : () -> Any? {

    /**
     * block is not stored. This builds a kind 8 thunk that holds composer, reader and writer as
     * target, input and extra.
     */
    constructor(
        composer: GroupComposer,
        reader: GroupReader,
        writer: GroupWriter,
        block: GroupBlock?,
    ) : this(composer, reader, writer, 8)

    /**
     * The parameter order differs from the stored order: the lambda becomes target, which branch
     * 21 reads as the index provider.
     */
    constructor(input: MutableValue, extra: MutableValue, target: () -> Any?) : this(target, input, extra, 21)

    /**
     * Any kind outside 0..28, including a negative one, falls to the podcast retry branch.
     */
    private fun invoke0(): Any? = when (kind) {
        0 -> {
            val onDismissRequest = target as () -> Unit
            val onConfigure = input as (Any?) -> Unit
            val actions = extra as AdvertConfigViewModel

            AdvertConfigBottomSheetKt.onDismissAndConfigure(onDismissRequest, onConfigure, actions)
        }
        1 -> {
            val callback = target as ResultCallback3
            val state = input as CookieAction
            val request = extra as IntHolder

            // The success callback runs before the counter update, so it fires even when the
            // generation no longer matches.
            callback.onSuccess()
            val counter = state.counter as AtomicInteger
            // Example: counter 0x10000005 has generation 2 in bits 27..30 (2 shl 27 is 0x10000000)
            // and count 5. With request value 2 it becomes 0x10000004. With any other value,
            // compareAndSet writes the same number back and the loop ends.
            val generation = request.value
            var current: Int
            // Decrement only while the generation packed into bits 27..30 still matches.
            do {
                current = counter.get()
            } while (!counter.compareAndSet(
                    current,
                    if (((current ushr 27) and 0xf) == generation) current - 1 else current
                )
            )
            Unit
        }
        2 -> {
            val delegateOpenHelper = target as ConnectionOpener
            val db = input as DriverHolder
            val name = extra as String

            // Guards against re-entry: opening again while configureConnection is still running
            // would recurse into configuration.
            if (delegateOpenHelper.isConfiguring) {
                throw IllegalStateException(
                    "Recursive database initialization detected. Did you try to " +
                            "use the database instance during initialization? Maybe in one of the callbacks?"
                )
            }

            val databaseFile = (db.driver as ConnectionDriver).open(name)

            // The first open runs full configuration with the flag raised. finally lowers the flag
            // even if configuration throws, so a later retry is not reported as recursion.
            if (!delegateOpenHelper.isConfigured) {
                try {
                    delegateOpenHelper.isConfiguring = true
                    ConnectionOpener.configureConnection(delegateOpenHelper, databaseFile)
                } finally {
                    delegateOpenHelper.isConfiguring = false
                }
            } else {
                if (delegateOpenHelper.configuration.journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                    SqlExecutor.execute(
                        "PRAGMA synchronous = NORMAL", databaseFile
                    )
                } else {
                    SqlExecutor.execute(
                        "PRAGMA synchronous = FULL", databaseFile
                    )
                }

                ConnectionOpener.prepareConnection(databaseFile)
                delegateOpenHelper.callback.onOpen(databaseFile)
            }

            databaseFile
        }
        3 -> {
            val pendingAction = target as PendingAction
            val scope = input as TaskScope
            val userActionInProgress = extra as MutableValue

            // Nothing happens unless an action is pending. userActionInProgress is cleared in the
            // same call that launches the job.
            if (pendingAction.isPending()) {
                CoroutineBuilders.launch(
                    scope, null,
                    null, PendingActionJob(pendingAction, null, 0), 3
                )
                userActionInProgress.value = false
            }
            Unit
        }
        4 -> {
            val editionSwitcher = target as Box2.Adapter
            val button = input as UserResponse.Box
            val view = extra as View

            Box2.Adapter.loadMoreFromClick(editionSwitcher, button, view)
        }
        5 -> {
            val editionSwitcher = target as Box2.Adapter
            val button = input as UserResponse.Box
            val view = extra as Box2.ArticleViewHolder

            `Box2$Adapter$bindAdvertorialAdvert$iAdClickListener$1`.loadMoreFromAdClick(editionSwitcher, button, view)
        }
        6 -> {
            val bringIntoViewNode = target as BringIntoViewNode
            val coordinates = input as NodeCoordinates
            val boundsProvider = extra as BoundsProvider

            var result: Bounds? = null
            val local = BringIntoViewNode.localRect(bringIntoViewNode, coordinates, boundsProvider)
            if (local != null) {
                val viewport = bringIntoViewNode.contentNode
                // A zero viewport size means the parents are not placed yet. The problem is
                // reported, but the computation still continues.
                if (PackedSize.isEqual(viewport.viewportSize, 0L)) {
                    StateChecks.reportIllegalState("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // Flipping both packed sign bits negates the offset.
                result = local.translate(
                    viewport.computeDestination(local, viewport.viewportSize, 0L) xor -0x7FFFFFFF80000000L
                )
            }
            // null when localRect finds no rectangle, so no translation is tried.
            result
        }
        7 -> {
            val checked = target as PinChecker
            var resolvedChain = input as List<*>
            val hostName = extra as String

            // The cleaner is optional here. If it is absent or returns null, the resolved chain is
            // kept. Any element that is not an X509Certificate makes the map throw
            // ClassCastException.
            val cleaner = checked.chainCleaner
            if (cleaner != null) {
                val cleaned = cleaner.clean(hostName, resolvedChain)
                if (cleaned != null) {
                    resolvedChain = cleaned
                }
            }
            resolvedChain.map { it as X509Certificate }
        }
        8 -> {
            val composer = target as GroupComposer
            val reader = input as GroupReader
            val write = extra as GroupWriter

            // Each swapped field is restored in reverse order by nested finally blocks: first
            // startPending, then writer, groupCounts and pendingValues, then the reader. The
            // composer is therefore left as it was on exit.
            val changes = composer.changes
            val savedReader = changes.reader

            try {
                changes.reader = reader
                val savedWriter = composer.writer
                val savedCounts = composer.groupCounts
                val savedValues = composer.pendingValues
                composer.groupCounts = null
                composer.pendingValues = null
                try {
                    composer.writer = write
                    val savedStart = changes.startPending
                    try {
                        changes.startPending = false
                        // Always fails here; the saved state is restored on the way out.
                        throw NullPointerException()
                    } finally {
                        changes.startPending = savedStart
                    }
                } finally {
                    composer.writer = savedWriter
                    composer.groupCounts = savedCounts
                    composer.pendingValues = savedValues
                }
            } finally {
                changes.reader = savedReader
            }
        }
        9 -> {
            val trustManager = target as PinChecker
            val peerCertificates = input as PeerHandshake
            val host = extra as RouteAddress

            // Unlike branch 7, a cleaner is required here, and the call throws
            // NullPointerException without one. Its result is returned as is.
            val cleaner = trustManager.chainCleaner!!
            val certificates = peerCertificates.peerCertificates()
            cleaner.clean(host.url.host, certificates)
        }
        10 -> {
            val viewportNode = target as ViewportNode
            val state = input as ScrollResult
            val animator = extra as ScrollAnimator

            val queue = viewportNode.requests

            // Requests are settled from the tail of the queue. Each satisfied request is removed
            // and its continuation resumed, until one is found that still needs scrolling.
            while (true) {
                val pending = queue.vector as ObjectVector
                var size = pending.size
                if (size == 0) {
                    break
                }
                if (size == 0) {
                    throw NoSuchElementException("MutableVector is empty.")
                }
                size--
                val bounds = (pending.content[size] as BringRequest).bounds.invoke() as Bounds?
                // Stop at the first request whose bounds are not fully visible yet.
                if (bounds != null && !ViewportNode.isVisible(viewportNode, bounds, 0L, 0L, 3)) {
                    break
                }

                // Re-reads the vector and removes its last element, which is the same request
                // whose bounds were just checked.
                val remaining = queue.vector as ObjectVector
                val continuation = (remaining.removeAt(remaining.size - 1) as BringRequest).continuation
                continuation.resumeWith(Result.success(Unit))
            }

            // Focus tracking stops once the focused bounds are visible. After that, the focused
            // area no longer drives the scroll target.
            if (viewportNode.isTrackingFocus) {
                val focused = viewportNode.focusedBounds.invoke() as Bounds?
                if (focused != null && ViewportNode.isVisible(viewportNode, focused, 0L, 0L, 3)) {
                    viewportNode.isTrackingFocus = false
                }
            }

            // The next scroll target is published through state after the queue has been settled.
            state.value = ViewportNode.scrollTarget(viewportNode, animator, 0L)
            Unit
        }
        11 -> {
            val this_shareEpisodeFromMenu = target as IContextMenuActions
            val context = input as Context
            val state = extra as ContextMenuState

            ContextMenuKt.shareEpisodeFromMenu(
                this_shareEpisodeFromMenu, context,
                state
            )
        }
        12 -> {
            val executor = target as Executor
            val callback = input as CredentialCallback
            val result = extra as CredentialResult

            // Hands the callback to the executor instead of calling it directly. The runnable
            // carries the result.
            executor.execute(CallbackRunnable(14, callback, result))
            Unit
        }
        13 -> {
            val executor = target as Executor
            val callback = input as CredentialCallback

            // Same as branch 12, but extra is passed through without a cast.
            executor.execute(CallbackRunnable(18, callback, extra))
            Unit
        }
        14 -> {
            val executor = target as Executor
            val callback = input as CredentialCallback
            val failure = extra as CredentialFailure

            CredentialProviderPlayServicesImpl.`$r8$lambda$_y5WH3MEXM44F4UiflADvlnUoCA`(executor, callback, failure)
        }
        15 -> {
            val failure = target as Exception
            val executor = input as Executor
            val callback = extra as CredentialCallback

            // The argument order differs from branch 14: the failure comes first, then the
            // executor and the callback.
            CredentialProviderPlayServicesImpl.`$r8$lambda$I96JcpYfaG8OJdM_2J7UmFIJHiE`(failure, executor, callback)
        }
        16 -> {
            val scope = target as TaskScope
            val sheetContentState = input as ComposeSheetContent
            val events = extra as List<*>

            DebugScreenKt.scrollToTopOnNewEvents(
                scope,
                sheetContentState, events
            )
        }
        17 -> {
            val scope = target as TaskScope
            val item = input as ContextMenuItemSource.ContextMenuChannelDetail
            val activity = extra as Activity

            ElementChannelDetailKt.launchOpenChannel(scope, item, activity)
        }
        18 -> {
            val onDismiss = target as () -> Unit
            val download = input as ContextMenuItemSource.ContextMenuDownload
            val mediaService = extra as IMediaServiceHandlingScreen

            ElementDownloadKt.startDownloadReady(onDismiss, download, mediaService)
        }
        19 -> {
            val onDismiss = target as () -> Unit
            val item = input as ContextMenuItemSource.ContextMenuPlaylist
            val mediaService = extra as IMediaServiceHandlingScreen

            ElementPlaylistKt.onPlaylistAddClick(onDismiss, item, mediaService)
        }
        20 -> {
            val onDismiss = target as () -> Unit
            val item = input as ContextMenuItemSource.ContextMenuPlaylist
            val context = extra as Context

            ElementPlaylistKt.onPlaylistRemoveClick(onDismiss, item, context)
        }
        21 -> {
            val intervalsState = input as MutableValue
            val itemContentState = extra as MutableValue
            val indexProvider = target as () -> Any?

            val intervals = intervalsState.value as ItemIntervals
            val itemContent = itemContentState.value as (Any?) -> Unit
            // The provider may return any Number. For example, 3L becomes the index 3.
            val index = (indexProvider.invoke() as Number).toInt()
            ItemProviderState(intervals, itemContent, index)
        }
        22 -> {
            val keys = target as DerivedValue
            val container = input as ComposeSheetContent
            val source = extra as TwoSlotHolder

            val content = keys.value as IntervalContent
            val nearestRange = container.scrollPosition.nearestRange.value as IntRange
            // The key map covers only the current nearest range of the scroll position, built over
            // the content read at this call.
            val keyIndexMap = KeyIndexMap(nearestRange, content)

            ListItemProvider(
                container,
                content,
                source,
                keyIndexMap
            )
        }
        23 -> {
            val sheet = target as SheetController
            val scope = input as TaskScope
            val expandTarget = extra as SheetController

            // The expand job is launched only if confirmChange accepts Expanded.
            if ((sheet.anchors.confirmChange as (Any?) -> Any?).invoke(SheetPosition.Expanded) as Boolean) {
                CoroutineBuilders.launch(
                    scope, null, null,
                    SheetExpandJob(expandTarget, null, 6), 3
                )
            }

            // Returns true whether or not the expand was launched.
            true
        }
        24 -> {
            val accountModel = target as AccountModel
            val onAccountClick = input as (AccountModel) -> Unit
            val checkBoxChecked = extra as MutableValue

            OnBoardingContentWithAccountsKt.handleAccountSelection(accountModel, onAccountClick, checkBoxChecked)
        }
        25 -> {
            val preferred = target as ItemAnchor?
            val layout = input as PageLayout
            val catalog = extra as EntryCatalog

            if (preferred != null) {
                // Scrolls by the distance from the current offset to the anchor. For example,
                // position 120 with offset 40 scrolls by 80.
                layout.scrollBy(layout.positionOf(preferred) - layout.offset)
            }

            val visible: List<*> = LayoutItems.collect(layout, null, layout.offset, null)
            val firstVisibleGroup = (visible.firstOrNull() as LayoutEntry?)?.group

            // Entries for a null group are used as returned, without reordering.
            var leading: List<*> = catalog.entriesFor(firstVisibleGroup)
            if (firstVisibleGroup != null && leading.isNotEmpty()) {
                val first = leading.first() as LayoutEntry
                // Moves the first leading entry to the end, rebuilt with the same position, null,
                // and the visible group. For example, [a, b, c] becomes [b, c, a'].
                leading = leading.drop(1) + listOf(LayoutEntry(first.position, null, firstVisibleGroup))
            }

            // Leading entries come before the visible items in the combined result.
            LayoutResult(leading + visible)
        }
        26 -> {
            val type = target as PhishingHelper.PhishingType
            val radioButton = input as (Any?, Any?) -> Unit
            val listener = extra as BaseWebViewErrorView.WebViewErrorListener

            PhishingPageErrorViewKt.onGoBackClicked(type, radioButton, listener)
        }
        27 -> {
            val actions = target as IPlayerActions
            val scope = input as TaskScope
            val sheet = extra as SheetController

            PlayerComponentKt.openContextMenu(actions, scope, sheet)
        }
        28 -> {
            val actions = target as IPlayerActions
            val seekState = input as SeekState
            val progress = extra as MutableValue

            PlayerProgressBarKt.onProgressChange(
                actions, seekState, progress
            )
        }
        else -> {
            val podcastId = target as String
            val viewModel = input as PodcastDetailViewModel
            val errorHandler = extra as IErrorHandler

            PodcastDetailViewModel.onFetchRetry(podcastId, viewModel, errorHandler)
        }
    }

    /**
     * Branches that only cause side effects return Unit, and the others return the value they
     * build.
     */
    override fun invoke() = invoke0()

}
