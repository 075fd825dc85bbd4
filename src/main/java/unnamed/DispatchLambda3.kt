/*
 * A zero-argument callable that multiplexes many unrelated actions: the integer kind selects a
 * branch, which casts the two stored arguments to the types that branch expects and mostly
 * delegates to a helper, returning that result or Unit. The branches share no state; whatever they
 * touch lives in the arguments. Branch 0x04 updates a connection's peer settings and schedules a
 * kind 5 instance so that branch 0x05 later reports the merged settings to the listener. Any kind
 * without its own branch falls through to the change-tracking branch at the end.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.emailclient.foldermessages.view.FolderMessagesView
import cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.menu.view.IMenuViewActions
import cz.obrirel.emailclient.menu.view.MenuContentKt
import cz.obrirel.emailclient.menu.view.widgets.MenuInboxWidgetsKt
import cz.obrirel.emailclient.menu.viewmodel.model.IInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.view.widgets.SettingsWidgetsKt
import cz.obrirel.emailclient.search.view.SearchView
import cz.obrirel.emailclient.search.viewmodel.ISearchViewModel
import cz.obrirel.podcast.compose.components.player.PlayerControlsKt
import cz.obrirel.podcast.compose.components.player.PlayerSheetKt
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.util.graphics.GradientBackgroundGenerator
import cz.obrirel.sbrowser.notification.model.Category
import cz.obrirel.sbrowser.notification.view.NotificationPreferenceScreenKt
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment
import cz.obrirel.sbrowser.view.BaseWebViewErrorView
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorState
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorViewKt

import java.io.Closeable
import java.io.IOException

import kotlin.ranges.IntRange
import kotlin.text.Regex

import kotlinx.serialization.json.internal.JsonException

/**
 * Arguments are cast only when invoked, so an instance whose argument types do not match its kind
 * fails with ClassCastException at invoke time, not at construction.
 */
public class DispatchLambda3(val kind: Int, val arg1: Any?, val arg2: Any?) : Function0<Any?> {

    /**
     * Produces kind 5 with the parameter order swapped, so the connection lands in arg2 and the
     * settings holder in arg1, matching the casts in branch 0x05.
     */
    public constructor(arg2: MultiplexedConnection, arg1: ValueHolder) : this(5, arg1, arg2)

    override fun invoke(): Any? =
        when (kind) {
            0x00 -> {
                arg1 as ValueHolder
                arg2 as ValueSource
                arg1.value = ValueResolver.resolve(arg2, ResolveOptions.DEFAULT)
                Unit
            }

            0x01 -> {
                arg1 as IFolderMessagesViewModel
                arg2 as List<*>
                FolderMessagesView.handleMessages(arg1, arg2)
            }

            0x02 -> {
                arg1 as GradientBackgroundGenerator
                arg2 as Bitmap
                GradientBackgroundGenerator.createBackground(arg1, arg2)
            }

            0x03 -> {
                arg1 as MultiplexedConnection
                arg2 as MultiplexedStream
                try {
                    // Only IOException is handled: it is logged with the connection name and the
                    // stream is closed with PROTOCOL_ERROR, and a failure while closing is
                    // swallowed; other exceptions propagate.
                    arg1.listener.onStream(arg2)
                } catch (e: IOException) {
                    Logging.current.log("Http2Connection.Listener failure for " + arg1.connectionName, 4, e)
                    try {
                        arg2.close(FrameErrorCode.PROTOCOL_ERROR, e)
                    } catch (ignored: IOException) {
                    }
                }
                Unit
            }

            0x04 -> {
                arg1 as ConnectionReader
                arg2 as ConnectionSettings
                val peerSettings = ValueHolder(0)
                val connection = arg1.connection as MultiplexedConnection
                var delta = 0L
                var streamsToNotify: Array<MultiplexedStream>? = null
                // Locks are taken writer first, then connection; the inner lock covers merging,
                // replacing the settings and snapshotting streams, while applying settings to the
                // writer runs after the connection lock is released but still under the writer
                // lock.
                synchronized(connection.writer) {
                    synchronized(connection) {
                        val oldPeerSettings = connection.peerSettings
                        val newPeerSettings = ConnectionSettings()
                        // Old settings go in first and the incoming ones on top, so values present
                        // in arg2 override and absent ones keep their previous values.
                        newPeerSettings.merge(oldPeerSettings)
                        newPeerSettings.merge(arg2)
                        peerSettings.value = newPeerSettings
                        // Example: an old initial window size of 65535 and a merged one of 131070
                        // give a delta of 65535, which is later added to every snapshotted
                        // stream's send window.
                        delta = (peerSettings.value as ConnectionSettings).initialWindowSize().toLong() - oldPeerSettings.initialWindowSize()
                        // Streams are copied to an array only when there is something to adjust,
                        // so the loop below can run without holding the connection lock.
                        streamsToNotify = if (delta == 0L || connection.streams.isEmpty()) null else connection.streams.values.toTypedArray()
                        connection.peerSettings = peerSettings.value as ConnectionSettings
                        // The listener callback is deferred to the connection's task queue with
                        // zero delay, carrying the holder that now references the merged settings.
                        TaskScheduler.schedule(connection.taskQueue, connection.connectionName + " onSettings", 0L, DispatchLambda3(connection, peerSettings), 6)
                    }
                    try {
                        connection.writer.applySettings(peerSettings.value as ConnectionSettings)
                    } catch (e: IOException) {
                        // A failure to apply the settings closes the whole connection with
                        // PROTOCOL_ERROR as both codes.
                        connection.close(FrameErrorCode.PROTOCOL_ERROR, FrameErrorCode.PROTOCOL_ERROR, e)
                    }
                }
                val streams = streamsToNotify
                if (streams != null) {
                    for (s in streams) {
                        // Each stream is adjusted under its own monitor; waiters are woken only
                        // for a positive delta, while a negative delta shrinks the window
                        // silently.
                        synchronized(s) {
                            s.sendWindow += delta
                            if (delta > 0) {
                                (s as java.lang.Object).notifyAll()
                            }
                            Unit
                        }
                    }
                }
                Unit
            }

            0x05 -> {
                arg1 as ValueHolder
                arg2 as MultiplexedConnection
                arg2.listener.onSettings(arg2, arg1.value as ConnectionSettings)
                Unit
            }

            // Builds a map from every alternative name to the index of the element declaring it,
            // after checking the descriptor against the format.
            0x06 -> {
                arg1 as ElementDescriptor
                arg2 as JsonFormat

                val elementNames = mutableMapOf<String, Int>()

                DescriptorChecks.checkDescriptor(arg2, arg1)

                // Names must be unique across all elements; a repeat throws JsonException citing
                // the new element and the one already holding the name, labelled enum value or
                // property by the descriptor kind.
                fun addSuggestedNameIfValid(elementName: String, index: Int) {
                    val logName = if (arg1.kind == SerialKinds.ENUM) "enum value" else "property"

                    if (elementNames.containsKey(elementName)) {
                        throw JsonException("The suggested name '$elementName' for $logName ${arg1.elementName(index)} is already one of the names for $logName ${arg1.elementName((MapUtils.getValue(elementNames, elementName) as Number).toInt())} in $arg1")
                    }
                    elementNames[elementName] = index
                }

                val descriptor = arg1
                for (i in 0 until descriptor.elementCount()) {
                    val annotations = descriptor.elementAnnotations(i) as Iterable<*>
                    // singleOrNull gives null when an element has no AlternativeNames annotation
                    // or more than one, so that element adds no names. Example: element 0 naming a
                    // and b, then element 1 naming b, throws on b for element 1.
                    val names = annotations.filterIsInstance<AlternativeNames>().singleOrNull()
                    if (names != null) {
                        val suggestedNames = names.names
                        if (suggestedNames != null) {
                            for (name in suggestedNames) {
                                addSuggestedNameIfValid(name, i)
                            }
                        }
                    }
                }

                // When no element contributes a name, the shared empty map is returned instead of
                // the mutable one.
                if (elementNames.isEmpty()) MapUtils.emptyMap() else elementNames
            }

            0x07 -> {
                arg1 as ValueProvider
                arg2 as ListLayoutState
                val property: ListIntervalContent = arg1.value as ListIntervalContent
                // The key-index map covers only the nearest range taken from the scroll position;
                // branch 0x08 does the same with the pager's nearest items range.
                val value = KeyIndexMap(arg2.scrollPosition.nearestRange.value as IntRange, property)

                ListItemProvider(arg2, property, value)
            }

            0x08 -> {
                arg1 as ValueProvider
                arg2 as PagerLayoutState
                val property = arg1.value as PagerIntervalContent
                val value = KeyIndexMap((arg2.pagerPosition.nearestItemsRange as ObservableState).value as IntRange, property)

                PagerItemProvider(arg2, property, value)
            }

            0x09 -> {
                arg1 as EntrySource
                arg2 as EntryOptions
                EntryMapping(arg1, MapUtils.emptyMap(), arg2)
            }

            0x0A -> {
                arg1 as SizeSpec
                arg2 as MeasuredNode

                val density = NodeLookups.resolveOwner(arg2).density
                arg2.heightState.getIntValue()
                val width = arg2.widthState.getIntValue()

                // Only the width shapes the result, which is one third of it: a width of 300 gives
                // 100.
                Dimensions.fromValue(0.33333334f * width)
            }

            0x0B -> {
                arg1 as IMenuViewActions
                arg2 as MenuItem
                MenuContentKt.handleMenuItem(arg1, arg2)
            }

            0x0C -> {
                arg1 as IMenuViewActions
                arg2 as IMainInboxMenuModel
                MenuContentKt.handleMainInbox(arg1, arg2)
            }

            0x0D -> {
                arg1 as (IInboxMenuModel) -> Unit
                arg2 as IInboxMenuModel
                MenuInboxWidgetsKt.handleInbox(arg1, arg2)
            }

            0x0E -> {
                arg1 as PendingWork
                arg2 as CompletionAction
                val v = arg1.pendingCount as AtomicCounter
                val currentVersion = v.get()

                // The completion action runs only if the pending counter reads exactly zero at
                // this moment; otherwise the branch does nothing.
                if (currentVersion.toLong() == 0L) {
                    arg2.invoke()
                }
                Unit
            }

            0x0F -> {
                arg1 as (Category) -> Unit
                arg2 as Category
                NotificationPreferenceScreenKt.handleCategory(arg1, arg2)
            }

            0x10 -> {
                arg1 as PhishingPageErrorState
                arg2 as BaseWebViewErrorView.WebViewErrorListener
                PhishingPageErrorViewKt.handleErrorAction(arg1, arg2)
            }

            0x11 -> {
                arg1 as IPlayerActions
                arg2 as Context
                PlayerControlsKt.handlePlayerAction(arg1, arg2)
            }

            0x12 -> {
                arg1 as IPlayerViewModel
                arg2 as () -> Unit
                PlayerSheetKt.handleSheetAction(arg1, arg2)
            }

            0x13 -> {
                arg1 as IDownloadableMediaModel
                arg2 as IMediaServiceHandlingScreen
                PodcastUtil.handleDownload(arg1, arg2)
            }

            0x14 -> {
                val arg1 = arg1 as IndexState
                val arg2 = arg2 as Array<*>

                arg1 as MutableIndexState
                // Steps the index cyclically through the array: with size 3, index 2 wraps to 0.
                // An empty array makes the modulo throw ArithmeticException.
                val newValue = (arg1.getIndex() + 1) % arg2.size
                arg1.setIndex(newValue)
                Unit
            }

            0x15 -> {
                val arg1 = arg1 as ValueHolder
                val arg2 = arg2 as ValueHolder

                // The first holder must contain a non-null Closeable, while the second may hold
                // null and is then skipped.
                CloseUtils.closeQuietly(arg1.value as Closeable)
                val toClose = arg2.value as StreamResource?
                if (toClose != null) {
                    CloseUtils.closeQuietly(toClose)
                }
                Unit
            }

            0x16 -> {
                val arg1 = arg1 as SlotSet
                val arg2 = arg2 as ElementSink

                val data = arg1.elements
                val ctrl = arg1.metadata
                // last is the index of the final word scanned, so the final control word is never
                // visited and fewer than two words means no scan.
                val last = ctrl.size - 2
                if (last >= 0) {
                    // Each control word packs 8 slot bytes; a byte below 0x80 marks an occupied slot
                    for (i in 0..last) {
                        var w = ctrl[i]
                        if ((w.inv() shl 7 and w and -9187201950435737472L) != -9187201950435737472L) {
                            // div is 0 for every word before last and 1 at last, so earlier words
                            // scan 8 bytes and the word at last scans 7, after which the loop
                            // ends.
                            val div = (i - last).inv() ushr 31
                            val index = i

                            for (k in 0 until 8 - div) {
                                if ((w and 0xffL) < 0x80L) {
                                    // Element index is word index times 8 plus byte position, so
                                    // word 1, byte 3 reads data[11]; shifting w right by 8 moves
                                    // the next byte into the low bits.
                                    val element = data[(index shl 3) + k]
                                    arg2.accept(element)
                                }
                                w = w shr 8
                            }

                            if (8 - div != 8) break
                        }

                        if (i == last) break
                    }
                }
                Unit
            }

            0x17 -> {
                arg1 as Regex
                arg2 as CharSequence
                arg1.a(arg2)
            }

            0x18 -> {
                arg1 as ISearchViewModel
                arg2 as List<*>
                SearchView.handleResults(arg1, arg2)
            }

            0x19 -> {
                arg1 as PersistentConfig
                arg2 as SecretPreferencesFragment
                SecretPreferencesFragment.handleConfigAction(arg1, arg2)
            }

            0x1A -> {
                arg1 as SelectionSource
                arg2 as ValueState<*>

                val position = (arg2.value as PointerPosition).packedValue
                val textDelegate = arg1.currentSelection()
                // Fallback is a packed pair of NaN coordinates
                val cursorIndex = if (textDelegate != null)
                    // With a selection present, SELECTION measures from its start and NONE from
                    // its end, while CURSOR throws IllegalStateException via error(); no selection
                    // or no dragging handle yields the fallback.
                    arg1.draggingHandle()?.let { handle ->
                        when (handle) {
                            DragHandle.SELECTION -> SelectionGeometry.handlePosition(arg1, position, textDelegate.start)
                            DragHandle.CURSOR -> error("SelectionContainer does not support cursor")
                            DragHandle.NONE -> SelectionGeometry.handlePosition(arg1, position, textDelegate.end)
                        }
                    } ?: 9205357640488583168L
                else
                    9205357640488583168L

                PackedOffset(cursorIndex)
            }

            0x1B -> {
                arg1 as (SettingsModel.ButtonModel) -> Unit
                arg2 as SettingsModel.ButtonModel
                SettingsWidgetsKt.handleButton(arg1, arg2)
            }

            0x1C -> {
                arg1 as SingleLiveData3
                // Only arg1 is cast; arg2 is handed over as it is.
                SingleLiveData3.deliverValue(arg1, arg2)
            }

            else -> {
                // Reached for every kind without its own branch. Nothing happens when the value
                // equals the tracker's current one; otherwise the target is updated through a kind
                // 0x17 DispatchLambda2 carrying the value, and then the listener, if set, is
                // notified.
                arg1 as TrackedValue
                val event = arg2 as ValueTracker
                if (arg1 != event.current) {
                    val conversationStatus = event.target
                    StateUpdates.update(conversationStatus, DispatchLambda2(arg1, 0x17))
                    val legendStatus = event.listener
                    if (legendStatus != null) {
                        legendStatus.onChanged()
                    }
                }
                Unit
            }
        }
}
