/*
 * Acts as one Function1 whose behaviour is fixed by the kind passed at construction. invoke casts
 * its argument to the type the chosen branch expects, then forwards it to a helper or does a short
 * inline step. An argument of the wrong type throws ClassCastException. Branches that return a
 * value return it directly. Kinds 3, 6, 22 and 26 fall through and return Unit, and any kind
 * outside 0 to 28 goes to the else branch.
 */
package unnamed

import android.content.Context
import android.webkit.WebHistoryItem

import androidx.compose.ui.platform.LocalContext

import cz.obrirel.ads.request.CommonRequest
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.emailclient.debug.view.screen.eventKey
import cz.obrirel.emailclient.debug.viewmodel.DebugEventViewModel
import cz.obrirel.emailclient.userreport.viewmodel.DiagnosticDataModel
import cz.obrirel.podcast.compose.components.contextmenu.`ComposableSingletons$ContextMenuKt` as ContextMenuComposableSingletons
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuCloseContext
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.components.contextmenu.keyOfMenuItem
import cz.obrirel.podcast.compose.components.contextmenu.onContextMenuClosed
import cz.obrirel.podcast.compose.components.contextmenu.ignoreEpisodeSelection
import cz.obrirel.podcast.compose.components.contextmenu.ignoreChannelSelection
import cz.obrirel.podcast.compose.components.contextmenu.element.`ComposableSingletons$ElementChannelDetailKt` as ElementComposableSingletons
import cz.obrirel.podcast.viewmodel.channel.ChannelDetailEpisodesViewModel
import cz.obrirel.sbrowser.common.network.response.LocationResponse
import cz.obrirel.sbrowser.nativehp.manager.DopVisBoxImpress
import cz.obrirel.sbrowser.notification.view.`ComposableSingletons$NotificationPreferenceScreenKt` as NotificationComposableSingletons
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.isSnPage
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserWebHistoryItem
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.`ComposableSingletons$BrowserHistoryPopUpKt` as BrowserHistoryComposableSingletons
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.BrowserViewModel

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function1

class SwitchFunction ( val kind: Int ) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        when ( kind ) {
            0 -> {
                val e = p as CompositionContext
                // The current value of LocalContext in composition e must be an android Context,
                // otherwise the cast below throws.
                val b = LocalContext
                // TV devices (leanback) get their own spec
                return if (!(ObjectNames.currentValue(e, b) as Context).packageManager.hasSystemFeature("android.software.leanback")) {
                    DefaultSpec.INSTANCE
                } else {
                    LeanbackSpec.INSTANCE
                }
            }
            1 -> {
                val historyItem = p as WebHistoryItem
                return historyItem.isSnPage()

            }
            2 -> {
                return BrowserViewModel.locationOf(p as LocationResponse)
            }
            3 -> {
                // Applies the value 0 to the receiver, then falls through to return Unit.
                val receiver = p as PropertyReceiver
                PropertySetters.applyValue(receiver, 0)
            }
            4 -> {
                return ChannelDetailEpisodesViewModel.matchesContent(p as WrapContent)
            }
            5 -> {
                return ChannelDetailEpisodesViewModel.matchesData(p as WrapContent)
            }
            6 -> {
                // Only casts; an argument that is not a PropertyReceiver throws, anything else
                // yields Unit.
                p as PropertyReceiver
            }
            7 -> {
                // The argument must be both a TreeNode and a ParentSemanticsNode. It is disabled
                // before invalidate runs so the invalidation sees the new state, and false is
                // returned.
                val recognizer = p as TreeNode
                recognizer as ParentSemanticsNode
                recognizer.enabled = false
                NodeUpdates.invalidate(recognizer)
                return false
            }
            8 -> {
                return CommonRequest.configurePlugins(p as PluginRegistry)
            }
            9 -> {
                return CommonRequest.configureContext(p as ClientContext)
            }
            10 -> {
                return CommonRequest.configureTimeout(p as TimeoutConfig)
            }
            11 -> {
                return BrowserHistoryComposableSingletons.mapItem(p as BrowserWebHistoryItem)
            }
            12 -> {
                return BrowserHistoryComposableSingletons.mapIndex(p as Int)
            }
            13 -> {
                return BrowserHistoryComposableSingletons.handleItem(p as BrowserWebHistoryItem)
            }
            14 -> {
                return BrowserHistoryComposableSingletons.handleIndex(p as Int)
            }
            15 -> {
                return ContextMenuComposableSingletons.onClose(p as ContextMenuCloseContext)
            }
            16 -> {
                return ElementComposableSingletons.onClose(p as ContextMenuCloseContext)
            }
            17 -> {
                return NotificationComposableSingletons.onToggle(p as Boolean)
            }
            18 -> {
                return keyOfMenuItem(p as ContextMenuItemSource)
            }
            19 -> {
                return ignoreEpisodeSelection(p as PodcastEpisodeModel)
            }
            20 -> {
                return ignoreChannelSelection(p as PodcastChannelModel)
            }
            21 -> {
                return onContextMenuClosed(p as ContextMenuCloseContext)
            }
            22 -> {
                val it = p as ListenerEvent
            }
            23 -> {
                // Returns the element only when it is a CoroutineDispatcher, so a dispatcher
                // element comes back as itself and any other element gives null.
                val coroutinecontext = p as CoroutineContext.Element
                if (coroutinecontext is CoroutineDispatcher) {
                    return coroutinecontext as CoroutineDispatcher
                }
                return null
            }
            24 -> {
                return eventKey(p as DebugEventViewModel)
            }
            25 -> {
                // The list must hold an Int at index 0 and a Float at index 1, and is also handed
                // whole to ListLambda. For example, [3, 12.5f] gives ListPositionState(3, 12.5f,
                // ListLambda(0, list)). A list shorter than two elements throws
                // IndexOutOfBoundsException.
                val list = p as List<*>
                return ListPositionState(
                    list[0] as Int,
                    list[1] as Float,
                    ListLambda(0, list),
                )
            }
            26 -> {
                // Applies the receiver's default, then falls through to return Unit.
                val receiver = p as PropertyReceiver
                PropertySetters.applyDefault(receiver)
            }
            27 -> {
                return DiagnosticDataModel.toLabel(p as String)
            }
            28 -> {
                return DopVisBoxImpress.currentTimeForKey(p as String)
            }
            else -> {
                // Reached for every kind not matched above, including negatives and values over
                // 28, so the argument must be a String.
                return DopVisBoxImpress.zeroTimeForKey(p as String)
            }
        }
        // Only branches 3, 6, 22 and 26 reach this line, because every other branch returns on its
        // own.
        return Unit
    }
}
