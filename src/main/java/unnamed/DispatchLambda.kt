/*
 * Implements a one-argument function whose behavior is picked by caseIndex, so one class serves
 * many unrelated callbacks. Each branch casts capturedThis and capturedValue to the types it needs
 * and treats p1 as the call argument. A branch then either performs a side effect and returns
 * Unit, or returns whatever its delegated call returns. Objects of the wrong type fail with
 * ClassCastException at the first cast, and any index not matched by 0 through 28 takes the last
 * branch. caseIndex is fixed at construction, so one instance always runs the same branch.
 */
package unnamed

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.platform.ComposeView
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import cz.obrirel.ads.model.Ad
import cz.obrirel.auth.SznUser
import cz.obrirel.common.media.offline.db.DownloadedMediaDao_Impl
import cz.obrirel.common.media.offline.db.DownloadedMediaEntity
import cz.obrirel.emailclient.debug.view.screen.buildEventList
import cz.obrirel.emailclient.emaildetail.EmailDetailFragment
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.emaildetail.view.DefaultUrlLongClickHandler
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.podcast.adapter.viewholders.BaseBlockViewHolder
import cz.obrirel.podcast.adapter.viewholders.`BaseBlockViewHolder$bind$1`
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuCloseContext
import cz.obrirel.podcast.compose.components.contextmenu.addMenuItemsToColumn
import cz.obrirel.podcast.compose.utils.removeComposeViewOnClose
import cz.obrirel.podcast.view.DownloadedFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO_Impl
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO_Impl
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO_EmailDAO_Impl
import cz.obrirel.sbrowser.nativeemail.EmailUiFlowControllerImpl
import cz.obrirel.sbrowser.nativehp.advert.AdvertAdapter
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO_AutoFillDataDAO_Impl
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO_AutoFillTreeDAO_Impl

// Single-argument function that runs one of several captured actions, chosen by caseIndex.
class DispatchLambda(
    val caseIndex: Int,
    val capturedThis: Any?,
    val capturedValue: Any?
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        // Ignores p1; release is called on the owner as a ReleasableImpl, so an owner that is only
        // a Releasable fails the second cast.
        0 -> {
            val owner = capturedThis as Releasable
            val token = capturedValue as ReleaseToken
            (owner as ReleasableImpl).release(token)
            Unit
        }
        1 -> {
            val tracker = capturedThis as AccessibilityStateTracker
            val manager = capturedValue as AccessibilityManager
            // Only an ON_RESUME event does anything, and any other event returns Unit untouched.
            // Each state holder is given the manager's current value before its listener is added,
            // so it starts in sync instead of waiting for the first change.
            if (p1 as LifecycleEvent == LifecycleEvent.ON_RESUME) {
                val enabled = manager.isEnabled
                tracker.enabledState.value = enabled
                manager.addAccessibilityStateChangeListener(tracker)
                val touchListener = tracker.touchExplorationListener
                // The touch-exploration listener is optional and is skipped when absent.
                if (touchListener != null) {
                    val touchExplorationEnabled = manager.isTouchExplorationEnabled
                    touchListener.enabledState.value = touchExplorationEnabled
                    manager.addTouchExplorationStateChangeListener(touchListener)
                }
                // The services-state listener is registered only on API level 33 and above; on
                // older versions its two states keep whatever values they had.
                if (Build.VERSION.SDK_INT >= 33) {
                    val servicesListener = tracker.servicesStateListener
                    if (servicesListener != null) {
                        val primary = AccessibilityStateTracker.queryPrimaryState(manager)
                        servicesListener.primaryState.value = primary
                        val secondary = AccessibilityStateTracker.querySecondaryState(manager)
                        servicesListener.secondaryState.value = secondary
                        AccessibilityCompat.addServicesStateListener(
                            manager,
                            ListenerAdapters.toServicesStateListener(servicesListener)
                        )
                    }
                }
            }
            Unit
        }
        2 -> AdvertAdapter.handleAdvert(capturedThis as AdvertAdapter, capturedValue as Ad, p1 as Ad)
        // This database case and the ones below pass the captured list and the DbConnection
        // argument to the DAO helper and return its result unchanged.
        3 -> AlarmDAO_Impl.executeForList(
            capturedThis as AlarmDAO_Impl, capturedValue as List<Nothing>, p1 as DbConnection
        )
        4 -> AlarmModelDAO_EmailDAO_Impl.executeForList(
            capturedThis as AlarmModelDAO_EmailDAO_Impl, capturedValue as List<Nothing>, p1 as DbConnection
        )
        5 -> {
            val node = capturedThis as AnchoredDragNode
            val handle = capturedValue as DragHandle
            val packed = (p1 as PackedOffset).packed
            // A reversed node multiplies the offset by -1 before one half is picked, which flips
            // the sign of the resulting delta.
            val scaled = if (node.isReversed()) {
                OffsetMath.times(-1.0f, packed)
            } else {
                OffsetMath.times(1.0f, packed)
            }
            // Take the half of the packed offset that matches the drag orientation.
            val delta = Float.fromBits(
                (if (node.orientation == DragOrientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
            )
            // For a vertical node the low 32 bits are reinterpreted as a float, so if they hold
            // the bits of -5.0f the delta is -5.0f. toDragDelta then converts that value before
            // dragBy moves the handle.
            DragHandle.dragBy(handle, node.dragState.toDragDelta(delta))
            Unit
        }
        6 -> AutoFillDAO_AutoFillDataDAO_Impl.executeForList(
            capturedThis as AutoFillDAO_AutoFillDataDAO_Impl, capturedValue as List<Nothing>, p1 as DbConnection
        )
        7 -> AutoFillDAO_AutoFillTreeDAO_Impl.executeForList(
            capturedThis as AutoFillDAO_AutoFillTreeDAO_Impl, capturedValue as List<Nothing>, p1 as DbConnection
        )
        // Cancels and clears any pending job, then completes and clears any pending signal. Both
        // fields end null even when they were already empty, so calling this again does nothing.
        // p1 is ignored.
        8 -> {
            val node = capturedThis as PendingRequestNode
            val state = capturedValue as RequestState
            val job = node.pendingJob
            if (job != null) {
                job.cancel()
            }
            node.pendingJob = null
            val signal = state.pendingSignal
            if (signal != null) {
                signal.complete(Unit)
            }
            state.pendingSignal = null
            Unit
        }
        // Registers the entry's handler with the owner's own event dispatcher when one exists.
        // Otherwise the back dispatcher is required, and a missing one throws
        // IllegalStateException.
        9 -> {
            val owner = capturedThis as BackHandlerOwner
            val entry = capturedValue as BackHandlerEntry
            val eventDispatcher = owner.eventDispatcher
            if (eventDispatcher != null) {
                NavigationEventDispatcher.addHandler(eventDispatcher, entry.handler)
            } else {
                val backDispatcher = owner.backDispatcher ?: throw IllegalStateException("Unreachable")
                val callback = entry.callback
                // The entry's callback is wrapped into a navigation event handler before being
                // added to the back dispatcher's inner event dispatcher.
                val handler = callback.createNavigationEventHandler(NavigationEventInput(null, callback))
                NavigationEventDispatcher.addHandler(backDispatcher.eventDispatcher, handler)
            }
            // Returns a DisposeAction with index 2 holding the same owner and entry, rather than
            // Unit.
            DisposeAction(2, owner, entry)
        }
        10 -> `BaseBlockViewHolder$bind$1`.handleBlocks(
            capturedThis as PodcastViewModel, capturedValue as BaseBlockViewHolder, p1 as List<Nothing>
        )
        11 -> {
            val current = capturedThis as ObservedValue
            val onChange = capturedValue as Function1<ObservedValue, Any?>
            val updated = p1 as ObservedValue
            // The comparison uses equals, so onChange runs only for a value that differs from the
            // captured one; an equal value is dropped without any call.
            if (current != updated) {
                onChange.invoke(updated)
            }
            Unit
        }
        12 -> {
            val scope = capturedThis as TaskScope
            val target = capturedValue as LaunchTarget
            val event = p1 as LaunchEvent
            // The event and target are handed to a new LaunchBlock started in the captured scope,
            // and the branch returns right after launching without waiting for it.
            CoroutineLaunch.launchDefault(scope, null, null, LaunchBlock(event, target, null, 7), 3)
            Unit
        }
        13 -> {
            val path = capturedThis as DrawPath
            val brush = capturedValue as PaintBrush
            val scope = p1 as NodeDrawScope
            // Content is drawn first so the path is painted over it.
            scope.drawContent()
            DrawCommands.drawPathWithBrush(scope, path, brush, 0.0f, null, 60)
            Unit
        }
        14 -> {
            val holder = capturedThis as PathHolder
            val brush = capturedValue as PaintBrush
            val scope = p1 as NodeDrawScope
            // Unlike case 13, the path is read from the holder at draw time, so a path replaced on
            // the holder is picked up on the next draw.
            scope.drawContent()
            DrawCommands.drawPathWithBrush(scope, holder.path, brush, 0.0f, null, 60)
            Unit
        }
        15 -> {
            val event = capturedThis as NodeEvent
            val handler = capturedValue as RegisteredHandler
            (event.source as HandlerRegistry).unregister(handler)
            Unit
        }
        16 -> ClosedPanelStateDAO_Impl.executeForList(
            capturedThis as ClosedPanelStateDAO_Impl, capturedValue as List<Nothing>, p1 as DbConnection
        )
        17 -> removeComposeViewOnClose(
            capturedThis as ViewGroup, capturedValue as ComposeView, p1 as ContextMenuCloseContext
        )
        18 -> addMenuItemsToColumn(capturedThis as ArrayList<*>, capturedValue as MenuState, p1 as ListScope)
        19 -> {
            val state = capturedThis as IndicatorState
            val brush = capturedValue as PaintBrush
            val scope = p1 as NodeDrawScope
            scope.drawContent()
            // The brush rectangle is drawn over the content only while at least one of the two
            // flags is true; the content itself is always drawn.
            if (state.primaryFlag.value as Boolean || state.secondaryFlag.value as Boolean) {
                DrawCommands.drawRectWithBrush(scope, brush, 0L, 0L, 0.0f, null, 126)
            }
            Unit
        }
        20 -> {
            val signal = capturedThis as CancellationSignal
            val controller = capturedValue as SignInController
            val context = controller.context
            val result = p1 as SignInResult
            // A cancelled signal ends the branch before any intent is built. Otherwise the intent
            // to HiddenActivity carries the result receiver under the BEGIN_SIGN_IN tag and the
            // result's pending intent.
            if (CancellationCheck.isCancelled(signal)) {
                Unit
            } else {
                val intent = Intent(context, HiddenActivity::class.java)
                ReceiverIntents.attachReceiver(controller.resultReceiver, intent, "BEGIN_SIGN_IN")
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", result.pendingIntent)
                try {
                    // A failure to start the activity is caught, and the failure callback runs
                    // only if the signal was not cancelled in the meantime, so a cancelled flow
                    // reports nothing.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    val onFailure = ControllerCallback(controller, 24)
                    if (!CancellationCheck.isCancelled(signal)) {
                        onFailure.invoke()
                    }
                }
                Unit
            }
        }
        21 -> {
            val signal = capturedThis as CancellationSignal
            val controller = capturedValue as CreateCredentialController
            val context = controller.context
            val pendingIntent = p1 as PendingIntent
            // Follows the same flow as case 20, except that p1 is already the PendingIntent and
            // the receiver is tagged CREATE_PUBLIC_KEY_CREDENTIAL. Failures go to a callback built
            // with index 25 instead of 24.
            if (CancellationCheck.isCancelled(signal)) {
                Unit
            } else {
                val intent = Intent(context, HiddenActivity::class.java)
                ReceiverIntents.attachReceiver(controller.resultReceiver, intent, "CREATE_PUBLIC_KEY_CREDENTIAL")
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    val onFailure = ControllerCallback(controller, 25)
                    if (!CancellationCheck.isCancelled(signal)) {
                        onFailure.invoke()
                    }
                }
                Unit
            }
        }
        22 -> buildEventList(
            capturedThis as List<Nothing>, capturedValue as Function1<Any?, Unit>, p1 as ListScope
        )
        23 -> DefaultUrlLongClickHandler.handleUrlOption(
            capturedThis as DefaultUrlLongClickHandler, capturedValue as String, p1 as String
        )
        24 -> {
            val cache = capturedThis as DiskLruStore
            val editor = capturedValue as CacheEditor
            // Runs the editor's write-failure handling while holding the store's monitor.
            // DiskCache.remove takes the same lock, so the two blocks never interleave on one
            // store.
            synchronized(cache) {
                editor.handleWriteFailure()
            }
            Unit
        }
        25 -> DownloadedFragment.showDownloads(
            capturedThis as DownloadedFragment, capturedValue as DownloadsAdapter, p1 as List<Nothing>
        )
        26 -> DownloadedMediaDao_Impl.executeForEntity(
            capturedThis as DownloadedMediaDao_Impl, capturedValue as DownloadedMediaEntity, p1 as DbConnection
        )
        27 -> {
            val dispatcher = capturedThis as DeltaDispatcher
            val node = capturedValue as DraggableNode
            val packed = (p1 as PackedOffset).packed
            // Applies the same sign flip and half selection as case 5, using reverseDirection and
            // the node's orientation.
            val scaled = if (node.reverseDirection) {
                OffsetMath.times(-1.0f, packed)
            } else {
                OffsetMath.times(1.0f, packed)
            }
            val orientation = node.orientation
            // Take the half of the packed offset that matches the drag orientation.
            val delta = Float.fromBits(
                (if (orientation == DragOrientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
            )
            // dispatcher.kind picks where the delta goes: 0 scrolls through the scroll logic, 1
            // moves an anchored state, 2 calls a callback, and any other value goes to a sink.
            when (dispatcher.kind) {
                0 -> {
                    val logic = dispatcher.target as ScrollLogic
                    ScrollScopeHandle.scrollBy(logic.scope as ScrollScopeHandle, logic.toOffset(delta))
                }
                1 -> {
                    val state = dispatcher.target as AnchoredState
                    val updater = state.updater as StateUpdater
                    val offsetState = state.offsetState as FloatState
                    // A NaN stored offset counts as 0. Example: with offset NaN, delta 12 and
                    // anchors at 0 and 8, moved is 12 and clamp receives bounds 0 and 8. With no
                    // anchors, both bounds passed are NaN.
                    val moved = (if (offsetState.readValue().isNaN()) 0.0f else offsetState.readValue()) + delta
                    val min = state.anchorSet().positions.values.minOrNull()
                    val minValue = min ?: Float.NaN
                    val max = state.anchorSet().positions.values.maxOrNull()
                    val clamped = MathUtils.clamp(moved, minValue, max ?: Float.NaN)
                    // The clamped offset is written to the updater's state, not to the state read
                    // above, and that state's residual is reset to 0.
                    val target = updater.state
                    (target.offsetState as FloatState).writeValue(clamped)
                    (target.residualState as FloatState).writeValue(0.0f)
                }
                2 -> {
                    (dispatcher.target as DeltaCallback).onDelta.invoke(delta)
                }
                else -> (dispatcher.target as DeltaSink).accept(delta)
            }
            Unit
        }
        // Fills the Bundle argument from the captured inbox and message header and returns the
        // helper's result.
        28 -> EmailDetailFragment.fillArguments(
            capturedThis as Inbox, capturedValue as MessageHeaderData, p1 as Bundle
        )
        else -> EmailUiFlowControllerImpl.onUserChanged(
            capturedThis as EmailUiFlowControllerImpl, capturedValue as SznUser, p1 as SznUser
        )
    }
}
