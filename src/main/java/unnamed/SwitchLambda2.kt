/*
 * Packs up to three captured values and a branch number into one single-argument callback, so one
 * class can stand in for many different lambdas. Each invoke call picks a branch by kind, casts
 * first, second, third and the argument to the types that branch expects, and then either does the
 * work inline or forwards everything to a function in another class. If the captured values do not
 * match a branch's casts, the call fails with ClassCastException when it runs, not when the object
 * is built. Some branches register observers and return a newly built object, while others mutate
 * the holders they captured, so repeated calls see earlier updates.
 */
package unnamed

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.textclassifier.TextClassification

import cz.obrirel.auth.app.accountdialog.SznAccountDialogFragment
import cz.obrirel.auth.databinding.DialogAccountBinding
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuCloseContext
import cz.obrirel.podcast.compose.components.contextmenu.contextMenuServiceEffect
import cz.obrirel.podcast.compose.components.contextmenu.onContextMenuClosed
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuViewModel
import cz.obrirel.podcast.view.ContinueListenFragment
import cz.obrirel.podcast.view.ShowAllFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedActualViewModel
import cz.obrirel.sbrowser.core.presentation.viewmodel.BaseViewModel
import cz.obrirel.sbrowser.model.dao.FavoriteDAO_Impl
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserHistoryState
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.onHistoryItemAction
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.onLiveDataValue
import cz.obrirel.sbrowser.preferences.advert.onAdvertOptionChecked
import cz.obrirel.sbrowser.synchro.hal.HalTree

/** Runs one of several callbacks, chosen by [kind], on the captured values. */
@Suppress("UNCHECKED_CAST")
class SwitchLambda2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Builds a branch 7 callback that stores the node as first, the task as second and the session
     * as third.
     */
    constructor(node: ScrollViewNode, request: ScrollRequest, task: CancellableTask, session: ScrollSession) :
        this(node, task, session, 7)

    /**
     * Builds a branch 12 callback: the offset and velocity holders become first and third, and the
     * consumer becomes second.
     */
    constructor(offset: FloatHolder, consumer: ScrollConsumer, velocity: FloatHolder, context: FlingContext) :
        this(offset, consumer, velocity, 12)

    /**
     * A call whose third argument is statically a MutableValue resolves here, and the first two
     * arguments swap places: SwitchLambda2(a, b, v, 4) stores first = b and second = a.
     */
    constructor(second: Any?, first: Any?, third: MutableValue<*>, kind: Int) :
        this(first, second, third as Any?, kind)

    /**
     * A call whose third argument is statically a Function1 resolves here, and the last two value
     * arguments swap places: SwitchLambda2(a, b, f, k) stores second = f and third = b.
     */
    constructor(first: Any?, third: Any?, second: Function1<*, *>, kind: Int) :
        this(first, second, third, kind)

    /**
     * Branches 0, 20, 21, 25 and 28 return a newly built object, forwarding branches return
     * whatever the called function returns, and the remaining inline branches return Unit. Any
     * kind outside 0 to 28 falls to the account list branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val owner = first as LifecycleOwner
            val onStateChanged = second as Function1<*, *>
            val onDispose = third as Function0<*>
            p1 as DisposableScope

            val observer = LifecycleCallback(onStateChanged, 0)
            // The observer is added when this branch is invoked, not when the callback is built.
            // DisposeResult receives onDispose, the owner and the same observer instance that was
            // added.
            owner.lifecycle.addObserver(observer)

            DisposeResult(onDispose, owner, observer, 0)
        }
        // Forwards the enum, its callback and its state holder together with the argument, which
        // must be a Boolean.
        1 -> onAdvertOptionChecked(
            this.first as Enum<*>,
            this.second as Function1<Enum<*>, Unit>,
            this.third as MutableValue<Enum<*>>,
            p1 as Boolean
        )
        2 -> {
            val startX = this.first as FloatHolder
            val fling = this.second as OffsetScroller
            val startY = this.third as FloatHolder
            val props = p1 as AnimationScope

            // Moves by the animated delta and stops the animation once it is no longer fully consumed.
            val currX = (props.valueState.value as Number).toFloat()
            // startX holds the animated value from the previous frame, so deltaX is the change
            // since then. For example, with the animation at 30 and startX at 25, deltaX is 5.
            val deltaX = currX - startX.value
            // The offset is read before and after moveTo, so diffX is how far the scroller
            // actually moved, which may differ from deltaX.
            val firstX = fling.state.currentOffset()
            fling.moveTo(firstX + deltaX)
            val secondY = fling.state.currentOffset()
            val diffX = secondY - firstX

            // Both holders are updated before the check. This way the next frame measures from
            // this frame's value, and the third holder records the current velocity.
            startX.value = (props.valueState.value as Number).toFloat()
            startY.value = (props.velocity() as Number).toFloat()
            // With deltaX 5 and diffX 3 the gap is 2, which is above 0.5, so the animation is
            // cancelled. A gap of 0.5 or less keeps it running.
            if (Math.abs(deltaX - diffX) > 0.5f) {
                props.cancel()
            }
            Unit
        }
        // The second value is passed without a cast, so whatever was captured reaches
        // handleFailure as is.
        3 -> BaseViewModel.handleFailure(
            this.first as BaseViewModel,
            this.second,
            this.third as FailureTarget,
            p1 as Throwable
        )
        4 -> {
            val onTextChanged = this.second as Function1<String, Unit>
            val valueState = this.first as MutableValue<Any?>
            val textState = this.third as MutableValue<String?>
            val newValue = p1 as TextInputValue

            // Every new input value is stored, even when its text is unchanged.
            valueState.value = newValue
            // The comparison has to run before textState is overwritten. If the order were
            // swapped, unchanged would always be true and onTextChanged would never fire.
            val unchanged = textState.value == newValue.annotatedText.text
            val annotated = newValue.annotatedText
            textState.value = annotated.text
            // If textState holds "ab" and the new text is "abc", onTextChanged receives "abc". A
            // value that differs only in its selection keeps the text equal and fires nothing.
            if (!unchanged) {
                onTextChanged.invoke(annotated.text)
            }
            Unit
        }
        5 -> {
            val label = this.first as String
            val scope = this.second as LaunchScope
            val labelsProvider = this.third as LabelsProvider
            val receiver = p1 as SemanticsReceiver

            // The click action is a SwitchLambda1 using branch 8 with the captured scope and
            // labels provider, so its behavior lives in that class.
            val action = SwitchLambda1(8, scope, labelsProvider)
            // Sets the receiver's click semantics to an action labeled with the captured string.
            receiver.set(SemanticsActionKeys.onClick, LabeledAction(label, action))
            Unit
        }
        6 -> onHistoryItemAction(
            this.first as BrowserHistoryState,
            this.second as Function1<Int, Unit>,
            this.third as Function1<Int, Unit>,
            p1 as Int
        )
        7 -> {
            val node = this.first as ScrollViewNode
            val task = this.second as CancellableTask
            val session = this.third as ScrollSession
            val floatValue = p1 as Float

            // direction is -1 unless the node is reversed. The raw value is multiplied by it
            // before dispatch, and the consumed result is multiplied by it again, so consumed uses
            // the same sign convention as floatValue.
            val direction = if (node.reverseDirection) 1.0f else -1.0f
            val scrollAmount = direction * floatValue
            val logic = node.scrollLogic
            // toOffset and reverseIfNeeded turn the signed float into the offset form that
            // dispatchScroll takes. The result goes back through reverseIfNeeded and toFloat
            // before the comparison.
            val offset = logic.reverseIfNeeded(logic.toOffset(scrollAmount))
            val sessionLogic = session.logic
            val consumed = logic.toFloat(
                logic.reverseIfNeeded(sessionLogic.dispatchScroll(sessionLogic.nestedScope, offset, 1))
            ) * direction
            // With floatValue 10 and only 6 consumed, the task is cancelled with a message naming
            // both values. Consuming 10 or more keeps it running. Absolute values make the check
            // work for negative steps as well.
            if (Math.abs(consumed) < Math.abs(floatValue)) {
                task.cancel(
                    Cancellations.create(
                        "Scroll animation cancelled because scroll was not consumed (" +
                                "$consumed < $floatValue)", null
                    )
                )
            }
            Unit
        }
        // Passes third before second, so the sheet state must be stored as third and the Int
        // callback as second.
        8 -> onContextMenuClosed(
            this.first as LaunchScope,
            this.third as SheetState,
            this.second as Function1<Int, Unit>,
            p1 as ContextMenuCloseContext
        )
        9 -> contextMenuServiceEffect(
            this.first as LifecycleOwner,
            this.second as IContextMenuViewModel,
            this.third as IMediaServiceHandlingScreen,
            p1 as DisposableScope
        )
        // Both second and third are cast to ContinueListenFragment, so both captured values must
        // be fragments of that type.
        10 -> ContinueListenFragment.onUnfinishedLoaded(
            this.first as HomepageUnfinishedActualViewModel,
            this.second as ContinueListenFragment,
            this.third as ContinueListenFragment,
            p1 as List<*>
        )
        11 -> {
            val painter = this.first as TextFieldState
            val textValue = this.second as TextInputValue
            val offsetMapping = this.third as OffsetMapping
            val canvas = p1 as DrawScope

            // Draws the selection or highlight background, then the text, clipped when it overflows.
            val layoutHolder = painter.layoutResult()
            // Without a layout result nothing is drawn, and the branch returns Unit without
            // touching the canvas.
            if (layoutHolder != null) {
                val nativeCanvas = canvas.drawContext().canvas()
                val selection = (painter.selectionState.value as TextRangeValue).packed
                val highlight = (painter.highlightState.value as TextRangeValue).packed
                val layout = layoutHolder.value
                val paragraph = layout.multiParagraph
                val input = layout.input
                val paint = painter.paint
                val selectionColor = painter.selectionColor
                // Only one background is drawn: the first non-collapsed range among the state
                // selection, the highlight and the input value's selection, checked in that order.
                if (!TextRangeValue.isCollapsed(selection)) {
                    paint.applyColor(selectionColor)
                    // Range ends are mapped to transformed offsets before the path is built. A
                    // mapped range that is empty draws nothing, even if the original range was not
                    // empty.
                    val start = offsetMapping.originalToTransformed(TextRangeValue.min(selection))
                    val end = offsetMapping.originalToTransformed(TextRangeValue.max(selection))
                    if (start != end) {
                        nativeCanvas.drawPath(layout.pathForRange(start, end), paint)
                    }
                } else if (!TextRangeValue.isCollapsed(highlight)) {
                    // The highlight uses the style color at 20 percent of its own alpha, so an
                    // opaque style color gives alpha 0.2. When the style color value is 16L, black
                    // is used instead.
                    val styleColor = input.style.color()
                    var boxedColor: ColorValue? = ColorValue(styleColor)
                    if (styleColor == 16L) {
                        boxedColor = null
                    }
                    val baseColor = if (boxedColor != null) boxedColor.packed else ColorValue.BLACK
                    paint.applyColor(ColorValue.withAlpha(ColorValue.alphaOf(baseColor) * 0.2f, baseColor))
                    val start = offsetMapping.originalToTransformed(TextRangeValue.min(highlight))
                    val end = offsetMapping.originalToTransformed(TextRangeValue.max(highlight))
                    if (start != end) {
                        nativeCanvas.drawPath(layout.pathForRange(start, end), paint)
                    }
                } else if (!TextRangeValue.isCollapsed(textValue.selection)) {
                    paint.applyColor(selectionColor)
                    val range = textValue.selection
                    val start = offsetMapping.originalToTransformed(TextRangeValue.min(range))
                    val end = offsetMapping.originalToTransformed(TextRangeValue.max(range))
                    if (start != end) {
                        nativeCanvas.drawPath(layout.pathForRange(start, end), paint)
                    }
                }
                val clip = layout.hasVisualOverflow() && input.overflow != 3
                if (clip) {
                    // The packed size holds the width in its high 32 bits and the height in its
                    // low 32 bits. Each integer half is converted to a float and repacked by raw
                    // bits, so a 200 by 40 layout clips to a rectangle from the origin to 200.0 by
                    // 40.0.
                    val size = layout.size
                    val bounds = RectFactory.of(
                        0L,
                        ((size shr 32).toInt().toFloat().toRawBits().toLong() shl 32) or
                                ((size and 0xffffffffL).toInt().toFloat().toRawBits().toLong() and 0xffffffffL)
                    )
                    // save is paired with the restore in the finally block, which also runs when
                    // painting throws, so the clip does not outlast this branch.
                    nativeCanvas.save()
                    DrawCanvas.clipRect(nativeCanvas, bounds)
                }
                val spanStyle = input.style.spanStyle
                val decorationValue = spanStyle.textDecoration
                val foreground = spanStyle.foreground
                // A missing decoration, shadow or draw style falls back to the NONE or DEFAULT
                // value, so painting always gets non-null arguments.
                val textDecoration = decorationValue ?: TextDecoration.NONE
                val shadowValue = spanStyle.shadow
                val shadow = shadowValue ?: Shadow.NONE
                val drawStyleValue = spanStyle.drawStyle
                val drawStyle = drawStyleValue ?: FillDrawStyle.DEFAULT
                try {
                    val brush = foreground.brush()
                    val unspecified = UnspecifiedForeground.INSTANCE
                    // A foreground with a brush paints with that brush and its alpha, or with
                    // alpha 1.0 when the foreground is the unspecified instance. Otherwise a plain
                    // color is used, which is black for the unspecified instance.
                    if (brush != null) {
                        MultiParagraph.paintWithBrush(
                            paragraph,
                            nativeCanvas,
                            brush,
                            if (foreground !== unspecified) foreground.alpha() else 1.0f,
                            shadow,
                            textDecoration,
                            drawStyle
                        )
                    } else {
                        val color = if (foreground !== unspecified) foreground.color() else ColorValue.BLACK
                        MultiParagraph.paintWithColor(paragraph, nativeCanvas, color, shadow, textDecoration, drawStyle)
                    }
                } finally {
                    if (clip) {
                        nativeCanvas.restore()
                    }
                }
            }
            Unit
        }
        12 -> {
            val x = this.first as FloatHolder
            val flingDecay = this.second as ScrollConsumer
            val currX = this.third as FloatHolder
            val props = p1 as AnimationScope

            val currentX = (props.valueState.value as Number).toFloat()
            val deltaX = currentX - x.value
            // Unlike branch 2, the consumer itself reports how much it took. For example, deltaX 8
            // with 8 consumed keeps the animation running, while 8 with 2 consumed leaves a gap of
            // 6 and cancels it.
            val diffX = flingDecay.consume(deltaX)

            x.value = (props.valueState.value as Number).toFloat()
            currX.value = (props.velocity() as Number).toFloat()
            if (Math.abs(deltaX - diffX) > 0.5f) {
                props.cancel()
            }
            Unit
        }
        13 -> {
            val menu = this.first as MenuModel
            val context = this.second as Context?
            val menuState = this.third as TextMenuState
            val builder = p1 as MenuBuilder

            // Adds one menu entry for each component of the menu.
            val list = menu.components
            // Context may be null; in that case classification entries are skipped, while items
            // and separators are still added.
            val size = list.size
            for (index in 0 until size) {
                val component = list[index]
                if (component is MenuItem) {
                    val label = ItemLabelLambda(component, 9)
                    // Items with iconRes 0 get no icon; all others get an icon block keyed by a
                    // fixed number.
                    val icon = if (component.iconRes == 0) {
                        null
                    } else {
                        ComposableBlock(MenuIconLambda(component, 0), true, -1930700965)
                    }
                    MenuBuilder.addItem(builder, label, icon, SwitchLambda1(22, component, menuState), 6)
                } else if (component is ClassificationItem) {
                    if (context != null) {
                        val actionIndex = component.actionIndex
                        val classification: TextClassification = component.classification
                        // A negative actionIndex builds the entry from the classification's own
                        // label, icon and click handler. Otherwise the indexed remote action
                        // supplies all three.
                        if (actionIndex < 0) {
                            val label = ClassificationLabelLambda(classification, 2)
                            val drawable: Drawable? = classification.icon
                            val icon = if (drawable != null) {
                                ComposableBlock(MenuIconLambda(drawable, 4), true, -1123224187)
                            } else {
                                null
                            }
                            MenuBuilder.addItem(
                                builder, label, icon, ClassificationClickLambda(4, context, classification), 6
                            )
                        } else {
                            // actionIndex must be below the number of actions, or this list access
                            // throws.
                            val action: RemoteAction = classification.actions[actionIndex]
                            val isFirst = actionIndex == 0
                            val label = ClassificationLabelLambda(action, 3)
                            // The first action always shows an icon; later actions show one only
                            // when shouldShowIcon returns true.
                            val icon = if (!isFirst && !action.shouldShowIcon()) {
                                null
                            } else {
                                ComposableBlock(MenuIconLambda(action, 5), true, -1261173016)
                            }
                            MenuBuilder.addItem(builder, label, icon, ActionClickLambda(action, 8), 6)
                        }
                    }
                } else if (component is SeparatorItem) {
                    // Separators skip addItem and go straight into the builder's item list.
                    builder.items.add(MenuEntries.SEPARATOR)
                }
            }
            Unit
        }
        14 -> {
            val measurer: LookaheadAware = this.first as LookaheadMeasureScope
            val ext = this.second as DraggableAnchorsNode
            val srcSize = this.third as Placeable
            val placement = p1 as PlacementScope

            // During lookahead the anchor position of the current value is used; otherwise the
            // live offset is required.
            val x = if (measurer.isLookingAhead())
                ext.dragState.anchors().positionOf((ext.dragState.currentValueState as StateValue).value)
            else
                ext.dragState.requireOffset()
            val orientation = ext.orientation
            // y is the horizontal coordinate and y1 the vertical one. A horizontal offset of 12.6
            // places the child at x 13, y 0, and a vertical one at x 0, y 13.
            val y = if (orientation == Orientation.Horizontal) x else 0.0f
            val y1 = if (orientation != Orientation.Vertical) 0.0f else x

            // Frame-of-reference placement is turned on only for this place call and turned off
            // right after it.
            placement.frameOfReferencePlacement = true
            placement.place(srcSize, MathUtils.roundToInt(y), MathUtils.roundToInt(y1), 0.0f)
            placement.frameOfReferencePlacement = false
            Unit
        }
        15 -> {
            val measurer: LookaheadAware = this.first as LookaheadMeasureScope
            val ext = this.second as AnchoredDraggableNode
            val srcSize = this.third as Placeable
            val placement = p1 as PlacementScope

            val x = if (measurer.isLookingAhead())
                ext.dragState.anchors().positionOf((ext.dragState.currentValueState as StateValue).value)
            else
                ext.dragState.requireOffset()
            // Same as branch 14, except that a horizontal drag in a right-to-left layout flips the
            // sign, so an offset of 12.6 places the child at x -13.
            val y = if (NodeUtils.requireLayoutNode(ext).layoutDirection == LayoutDirection.Rtl &&
                ext.orientation == Orientation.Horizontal
            ) -1.0f else 1.0f
            val orientation = ext.orientation
            val y1 = if (orientation == Orientation.Horizontal) y * x else 0.0f
            val y2 = if (orientation != Orientation.Vertical) 0.0f else x

            placement.frameOfReferencePlacement = true
            placement.place(srcSize, MathUtils.roundToInt(y1), MathUtils.roundToInt(y2), 0.0f)
            placement.frameOfReferencePlacement = false
            Unit
        }
        // Branches 16 to 19 hand the DAO, their captured values and the connection to
        // FavoriteDAO_Impl. Branch 19 uses a different order, with the title first and the DAO
        // third.
        16 -> FavoriteDAO_Impl.applyHalTree(
            this.first as FavoriteDAO_Impl,
            this.second as Int?,
            this.third as HalTree,
            p1 as SqlConnection
        )
        17 -> FavoriteDAO_Impl.insertWithContext(
            this.first as FavoriteDAO_Impl,
            this.second as Context,
            this.third as List<*>,
            p1 as SqlConnection
        )
        18 -> FavoriteDAO_Impl.applyListToFolder(
            this.first as FavoriteDAO_Impl,
            this.second as Int?,
            this.third as List<*>,
            p1 as SqlConnection
        )
        19 -> {
            val integer = this.first as Int?
            FavoriteDAO_Impl.queryByTitle(
                this.second as String,
                integer,
                this.third as FavoriteDAO_Impl,
                p1 as SqlConnection
            )
        }
        20 -> {
            val owner = this.first as LifecycleOwner
            val event = this.third as LifecycleEventTarget
            val onEvent = this.second as Function1<*, *>
            p1 as DisposableScope

            // A fresh flag is made on each invocation and is shared by the observer and the
            // returned DisposeResult.
            val flag = ObserverFlag(0)
            val observer = LifecycleStateObserver(event, flag, onEvent, 0)
            owner.lifecycle.addObserver(observer)

            DisposeResult(owner, observer, flag)
        }
        21 -> {
            val liveData = this.second as LiveValue<Any?>
            val owner = this.first as LifecycleOwner
            val state = this.third as MutableValue<*>
            p1 as DisposableScope

            val observer = ValueObserver(state, 6)
            // The returned ObserverDisposer gets the same live data and observer pair that was
            // just registered.
            liveData.observe(owner, observer)
            ObserverDisposer(5, liveData, observer)
        }
        // Passes third before second, so the observer reference must be stored as third and the
        // callback as second.
        22 -> onLiveDataValue(
            this.first as LiveValue<Any?>,
            this.third as ObserverRef,
            this.second as Function1<Any?, Unit>,
            p1
        )
        23 -> {
            val scope = this.first as LaunchScope
            val sheetState = this.second as SheetState
            val onFinished = this.third as Function0<*>
            val floatValue = p1 as Float

            // Launches a block that carries the sheet state and the float in the captured scope.
            // The completion handler attached to it carries the sheet state and onFinished.
            Launcher.launch(scope, null, null, SheetAnimationBlock(sheetState, floatValue, null, 2), 3)
                .invokeOnCompletion(CompletionLambda(sheetState, onFinished, 1))
            Unit
        }
        24 -> {
            val sizeSource = this.first as ValueSupplier
            val padding = this.second as PaddingValues
            val alignment = this.third as HorizontalAlignment
            val drawScope = p1 as ContentDrawScope

            // Draws the content clipped against the band of the aligned item when the item has a width.
            val packedSize = (sizeSource.get() as SizeValue).packed
            // The width is the high 32 bits of the packed size read as float bits, and the height
            // is the low 32 bits. A width of zero or less skips clipping and draws the content as
            // is.
            val width = Float.fromBits((packedSize shr 32).toInt())
            if (width > 0.0f) {
                val inset = ShadowDefaults.clipInset
                val nodeScope = drawScope as NodeDrawScope
                val insetPx = nodeScope.toPx(inset)
                val canvasScope = nodeScope.canvasScope
                val startPadding = nodeScope.toPx(padding.startPadding(nodeScope.layoutDirection))
                val endPadding = nodeScope.toPx(padding.endPadding(nodeScope.layoutDirection))
                // start is the aligned item's left edge within the space between the paddings,
                // shifted right by the start padding.
                val start = alignment.align(
                    MathUtils.roundToInt(width),
                    MathUtils.roundToInt(
                        Float.fromBits((canvasScope.size() shr 32).toInt()) - startPadding - endPadding
                    ),
                    nodeScope.layoutDirection
                ) + startPadding
                val divisor = 2f
                val halfWidth = width / divisor
                val center = start + halfWidth
                // The clip band is the item's width widened by the inset on each side and cut to
                // the canvas. For example, start 40, width 100 and inset 8 on a 300 wide canvas
                // give a band from 32 to 148.
                val left = center - halfWidth - insetPx
                val clipLeft = if (left < 0.0f) 0.0f else left
                val right = center + halfWidth + insetPx
                val availableWidth = Float.fromBits((canvasScope.size() shr 32).toInt())
                val clipRight = if (right > availableWidth) availableWidth else right
                val height = Float.fromBits((packedSize and 0xffffffffL).toInt())
                // Vertically the clip runs from minus half the height to plus half the height, so
                // it is centered on y = 0.
                val clipTop = -height / divisor
                val clipBottom = height / divisor
                val drawContext = canvasScope.drawContext
                // The size is saved before drawing and restored together with the canvas in
                // finally, so the clip ends even if drawing the content throws.
                val previousSize = drawContext.size()
                drawContext.canvas().save()
                try {
                    (drawContext.transform as DrawTransform).clipRect(clipLeft, clipTop, clipRight, clipBottom, 0)
                    nodeScope.drawContent()
                } finally {
                    DrawContexts.restoreWithSize(drawContext, previousSize)
                }
            } else {
                (drawScope as NodeDrawScope).drawContent()
            }
            Unit
        }
        25 -> {
            val holder = this.first as StateRegistryHolder
            val entry = this.third as RegistryEntry
            p1 as DisposableScope

            val registries = holder.registries
            // Each key may be registered only once. A second registration under the same key
            // throws IllegalArgumentException before anything changes.
            require(!registries.containsKey(this.second)) { "Key ${this.second} was used multiple times " }
            // Any saved state under the key is removed before the new entry is registered.
            holder.savedStates.remove(this.second)
            registries.set(this.second, entry)
            DisposeResult(holder, this.second, entry, 3)
        }
        26 -> {
            val region = this.first as HitRegion
            val bounds = this.second as ShapeBounds
            val consumed = this.third as BooleanHolder
            val change = p1 as PointerChange

            // Only changes inside the region are consumed and set the flag. Changes outside leave
            // both untouched, and this branch never resets the flag.
            if (region.contains(change.position, bounds)) {
                change.consume()
                consumed.value = true
            }
            Unit
        }
        27 -> ShowAllFragment.onPodcastsLoaded(
            this.first as PodcastViewModel,
            this.second as ShowAllFragment,
            this.third as ShowAllFragment,
            p1 as List<*>
        )
        28 -> {
            val owner = this.first as BindingOwner
            val function = this.second as Function1<*, *>
            val function1 = this.third as Function1<*, *>
            val target = p1 as BindingTarget

            // Builds and returns a TargetBinding from the argument, the owner and both functions;
            // nothing is registered or called here.
            TargetBinding(target, owner, function, function1)
        }
        else -> SznAccountDialogFragment.onAccountsLoaded(
            this.first as DialogAccountBinding,
            this.second as LayoutInflater,
            this.third as SznAccountDialogFragment,
            p1 as List<*>
        )
    }
}
