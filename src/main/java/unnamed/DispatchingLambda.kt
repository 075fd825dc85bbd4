/*
 * One Function1 implementation that carries many unrelated lambda bodies and picks one by
 * caseIndex at each call. The receiver and argument captured at construction, plus the call's
 * parameter p1, are cast to the types the chosen case expects. A caseIndex paired with the wrong
 * receiver, argument or parameter types fails with a ClassCastException at call time. Many cases
 * forward to a static or top-level helper. The others do inline layout placement, graphics-layer
 * scaling, circle drawing, result delivery or shutdown bookkeeping.
 */
package unnamed

import android.view.View

import androidx.credentials.exceptions.GetCredentialException

import cz.obrirel.common.media.offline.db.LastPlayedMediaEntity
import cz.obrirel.common.media.offline.db.PlaylistMediaDao_Impl
import cz.obrirel.common.media.offline.db.PlaylistMediaEntity
import cz.obrirel.common.media.offline.db.QueueMediaDao_Impl
import cz.obrirel.common.media.offline.db.QueueMediaEntity
import cz.obrirel.emailclient.pin.view.IPinViewActions
import cz.obrirel.emailclient.pin.view.PinView
import cz.obrirel.podcast.compose.components.player.updateDragPosition
import cz.obrirel.podcast.view.PlaylistFragment
import cz.obrirel.sbrowser.core.ui.onVisibilityRatioCoordinates
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse
import cz.obrirel.sbrowser.history.HistoryLoaderConfig
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.model.dao.PanelStateDAO_Impl
import cz.obrirel.sbrowser.model.dao.PromoItemDAO_Impl
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO_Impl
import cz.obrirel.sbrowser.model.dao.PwdDAO_Impl
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO_Impl
import cz.obrirel.sbrowser.nativehp.NativeHpActivity
import cz.obrirel.sbrowser.notification.view.invokeSwitchRowValueLambda
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsViewModel
import cz.obrirel.sbrowser.panels.refaktor.model.LoadUrl
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewView
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelCachingRepository

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/**
 * caseIndex is fixed for the instance's lifetime, so each instance always runs the same body.
 */
class DispatchingLambda(
    val caseIndex: Int,
    val receiver: Any?,
    val argument: Any?
) : Function1<Any?, Any?> {

    // The case index selects which of the merged lambda bodies runs.
    override operator fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            val node = receiver as LayerOffsetNode
            val fraction = argument as ValueProvider
            val scope = p1 as LayerScope
            val offset = (node.state.offset as FloatHolder).currentValue()
            // The low 32 bits of the packed size hold the height.
            val height = Float.fromBits(((scope as LayerScopeImpl).size and 0xffffffffL).toInt())
            // Skips the transform while the offset or height is still NaN and when the height is
            // zero, which would make the pivot division undefined.
            if (!offset.isNaN() && !height.isNaN() && height != 0f) {
                val value = (fraction.provide() as Number).toFloat()
                val scaleX = LayerScaling.scaleX(scope, value)
                val layer = scope as LayerScopeImpl
                layer.setScaleX(scaleX)
                layer.setScaleY(LayerScaling.scaleY(scope, value))
                // The vertical origin is the offset measured as a fraction of the height. With
                // offset 50 and height 100, (50 + 100) / 100 = 1.5.
                layer.setTransformOrigin(TransformOrigins.of(0.5f, (offset + height) / height))
            }
            Unit
        }
        1 -> onVisibilityRatioCoordinates(receiver as View, argument as Function1<*, *>, p1 as PositionedLayout)
        2 -> {
            val controller = receiver as TextController
            val style = argument as TextStyleSpec
            val layout = p1 as TextLayoutSnapshot
            // Applies the style to the whole text, from index 0 to the source text's length.
            TextLayoutApplier.applyRange(controller, style, layout, 0, layout.layoutInput.source.annotated.text.length)
            Unit
        }
        3 -> NativeHpActivity.onServiceConnectedLoginEvent(
            receiver as NativeHpActivity,
            argument as LoginEvent,
            p1 as Pair<*, *>
        )
        4 -> invokeSwitchRowValueLambda(receiver as Function2<*, *, *>, argument as String, p1 as Boolean)
        5 -> {
            val node = receiver as FixedOffsetNode
            val child = argument as MeasuredChild
            val scope = p1 as ChildPlacer
            // rtlAware selects the layout-direction-aware placement. Otherwise the child is placed
            // at the absolute rounded x and y with a z-index of 0.
            if (node.rtlAware) {
                ChildPlacer.placeRelative(scope, child, scope.roundToPx(node.x), scope.roundToPx(node.y))
            } else {
                scope.place(child, scope.roundToPx(node.x), scope.roundToPx(node.y), 0f)
            }
            Unit
        }
        6 -> {
            val node = receiver as LambdaOffsetNode
            val child = argument as MeasuredChild
            val scope = p1 as ChildPlacer
            // Packed offset: x in the high 32 bits, y in the low 32 bits.
            val packed = (node.offset.invoke(scope) as IntOffsetValue).packed
            if (node.rtlAware) {
                // The mask before toInt keeps negative y values correct. For example, a packed
                // value of 0x0000000A_00000014 gives x = 10 and y = 20.
                ChildPlacer.placeRelativeWithLayer(scope, child, (packed shr 32).toInt(), (packed and 0xffffffffL).toInt())
            } else {
                // The non-relative path uses the layered placement with a null layer block and the
                // extra flag value 12.
                ChildPlacer.placeWithLayer(scope, child, (packed shr 32).toInt(), (packed and 0xffffffffL).toInt(), null, 12)
            }
            Unit
        }
        7 -> {
            val node = receiver as InsetPaddingNode
            val child = argument as MeasuredChild
            val scope = p1 as ChildPlacer
            if (node.rtlAware) {
                ChildPlacer.placeRelative(scope, child, scope.roundToPx(node.start), scope.roundToPx(node.top))
            } else {
                scope.place(child, scope.roundToPx(node.start), scope.roundToPx(node.top), 0f)
            }
            Unit
        }
        8 -> {
            val state: ObservedValue = receiver as MutableObservedValue
            val children = argument as ArrayList<*>
            val scope = p1 as ChildPlacer
            val placement = ChildrenPlacementLambda(children, 1)
            // The flag is true only while the child placement lambda runs and is reset afterwards,
            // so later placements on the same scope are not affected.
            scope.directPlacement = true
            placement.invoke(scope)
            scope.directPlacement = false
            // Reading the state registers it as a dependency of this placement.
            state.value
            Unit
        }
        9 -> PanelCachingRepository.restorePanels(
            receiver as PanelCachingRepository,
            argument as PanelCachingRepository.PanelsLiveData,
            p1 as List<*>
        )
        10 -> PanelStateDAO_Impl.insertPanelStates(receiver as PanelStateDAO_Impl, argument as List<*>, p1 as DbConnection)
        11 -> PinView.onPinViewButtonClicked(receiver as IPinViewActions, argument as PinView, p1 as Boolean)
        12 -> updateDragPosition(receiver as MutableObservedValue, argument as DragState, p1 as Float)
        13 -> PlaylistFragment.onPlaylistLoaded(receiver as PlaylistFragment, argument as PlaylistAdapter, p1 as List<*>)
        14 -> PlaylistMediaDao_Impl.insertPlaylistMedia(
            receiver as PlaylistMediaDao_Impl,
            argument as PlaylistMediaEntity,
            p1 as DbConnection
        )
        15 -> PreviewView.handleLoadUrl(receiver as PreviewView, argument as PreviewTarget, p1 as LoadUrl)
        16 -> PromoItemDAO_Impl.insertPromoItems(receiver as PromoItemDAO_Impl, argument as List<*>, p1 as DbConnection)
        17 -> PwdBlacklistDAO_Impl.insertPwdBlacklist(receiver as PwdBlacklistDAO_Impl, argument as List<*>, p1 as DbConnection)
        18 -> PwdDAO_Impl.insertPasswords(receiver as PwdDAO_Impl, argument as List<*>, p1 as DbConnection)
        19 -> QueueMediaDao_Impl.insertLastPlayed(
            receiver as QueueMediaDao_Impl,
            argument as LastPlayedMediaEntity,
            p1 as DbConnection
        )
        20 -> QueueMediaDao_Impl.insertQueueMedia(
            receiver as QueueMediaDao_Impl,
            argument as QueueMediaEntity,
            p1 as DbConnection
        )
        21 -> {
            val colorState = receiver as ObservedValue
            val progressState = argument as ObservedValue
            val scope = p1 as DrawingScope
            // The ring's radius is reduced by half the stroke width so that the stroke stays
            // within the indicator's diameter. With a 24-unit diameter and a 4 px stroke, the ring
            // is drawn at 12 units in px minus 2 px.
            val strokePx = scope.toPx(IndicatorDimens.strokeWidth)
            val color = (colorState.value as ColorValue).argb
            val diameter = IndicatorSize.diameter
            val half = 2f
            val radius = scope.toPx(diameter / half)
            val halfStroke = strokePx / half
            DrawingScope.drawCircle(scope, color, radius - halfStroke, 0L, StrokeStyle(strokePx, 0f, 0, 0, 30), 108)
            // The filled inner circle is drawn only when the progress value is greater than zero.
            // Its radius is that value in px minus half the stroke.
            if (DpValue.compare((progressState.value as DpValue).dp, 0) > 0) {
                DrawingScope.drawCircle(
                    scope,
                    (colorState.value as ColorValue).argb,
                    scope.toPx((progressState.value as DpValue).dp) - halfStroke,
                    0L,
                    FillStyle.DEFAULT,
                    108
                )
            }
            Unit
        }
        22 -> ReadLaterItemDAO_Impl.runInsertAll(receiver as ReadLaterItemDAO_Impl, argument as List<*>, p1 as DbConnection)
        23 -> ReadLaterItemDAO_Impl.createAndInsertReadLaterResponse(
            receiver as ReadLaterItemDAO_Impl,
            argument as ReadLaterResponse,
            p1 as DbConnection
        )
        24 -> ReadLaterViewModel.handleReadLaterItem(
            receiver as ReadLaterViewModel,
            argument as ReadLaterRequest,
            p1 as ReadLaterItem
        )
        25 -> RecentPanelsViewModel.deleteHistoryWithConfig(
            receiver as RecentPanelsViewModel,
            argument as HistoryLoaderConfig,
            p1 as List<*>
        )
        26 -> {
            val sink = receiver as ResultSink
            val listener = argument as ResultListener?
            sink.complete(p1)
            listener?.onResult(p1)
            Unit
        }
        27 -> {
            val service = receiver as ShutdownAwareService
            var wrap = argument as Throwable?
            var e2 = p1 as Throwable?

            synchronized(service.lock) {
                if (wrap != null) {
                    if (e2 != null) {
                        // A cancellation from the second throwable is dropped instead of being
                        // attached to the primary cause.
                        if (e2 is CancellationException) {
                            e2 = null
                        }

                        if (e2 != null) {
                            // Any other second throwable is kept as a suppressed exception on the
                            // primary one.
                            ThrowableUtils.addSuppressedCompat(wrap, e2)
                        }
                    }
                } else {
                    // With no primary throwable, the close cause is null, and any second throwable
                    // is ignored.
                    wrap = null
                }

                service.closeCause = wrap
                val flow = service.stateFlow
                val state = ServiceState.ShutDown
                // Moves the state flow to ShutDown only after closeCause has been set.
                flow.updateState(null, state)
            }
            Unit
        }
        28 -> {
            val executor = receiver as Executor
            val callback = argument as CredentialCallback
            val e = p1 as GetCredentialException
            // Sends the credential error to the callback on the supplied executor, not on the
            // calling thread.
            executor.execute(CredentialErrorTask(callback, e, 0))
            Unit
        }
        else -> {
            // Any caseIndex not matched above, including values of 29 or higher and negative
            // values, runs this transition update.
            val holder = receiver as TransitionHolder
            val from = argument as TransitionValue
            val to = p1 as TransitionValue
            val change = TransitionChange(from, to)
            // Replaces the holder's state with a new change object from the previous value to the
            // new one.
            holder.state.value = change
            Unit
        }
    }

    /**
     * Creates a case-2 instance, with the controller as the receiver and the style as the
     * argument.
     */
    constructor(applier: TextLayoutApplier, controller: TextController, style: TextStyleSpec) : this(2, controller, style)
}
