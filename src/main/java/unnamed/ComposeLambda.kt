/*
 * Packs three composable bodies into one Function2 object. Each constructor stores its arguments
 * in the same untyped fields and sets kind, and invoke casts the fields back according to kind.
 * Kind 1 emits a full-width column with insets padding and two layer modifiers; when a drag handle
 * is given, it wraps the handle in a kind-0 instance carrying the sheet state, dismiss callback,
 * coroutine handle, expanded flag and three resource strings. Kind 0 emits a box that dismisses on
 * click and carries semantics built from those labels, then runs the handle content inside it.
 * Kind 2 interpolates two text stylings by a fraction read from a value source and provides the
 * result with a content color. Kinds 0 and 1 share one composer sequence: check shouldCompose,
 * refresh remembered values whose inputs changed, start or reuse the node, set its measure policy,
 * locals, key hash and modifier, then emit children.
 */
package unnamed

import kotlin.NoWhenBranchMatchedException

/**
 * Composable content block; [kind] selects which of the three bodies runs.
 */
class ComposeLambda : Function2<Any?, Any?, Any?> {
    /**
     * Sheet-column variant (kind 1): body yields the insets for the padding, collapseLabel carries
     * the motion for the first layer, dismissLabel is the optional drag handle and expandLabel is
     * the column content.
     */
    constructor(
        body: (ComposerHandle, Int) -> InsetsSpec,
        collapseLabel: SheetMotion?,
        scope: SheetStateHolder,
        dismissLabel: ((ComposerHandle, Int) -> Unit)?,
        expandLabel: ComposableBlock,
        content: () -> Unit,
        state: CoroutineHandle,
        expanded: Boolean,
    ) {
        // Kind must match the constructor, because invoke casts every field by it and a mismatch
        // would fail with a ClassCastException.
        this.kind = 1
        this.body = body
        this.collapseLabel = collapseLabel
        this.scope = scope
        this.dismissLabel = dismissLabel
        this.expandLabel = expandLabel
        this.content = content
        this.state = state
        this.expanded = expanded
    }

    /**
     * Text-style variant (kind 2): scope and content are the start and stop stylings, and state
     * supplies the fraction. collapseLabel and dismissLabel supply colors, expandLabel and body
     * are the styled content and its state.
     */
    constructor(
        scope: TextStyling,
        content: TextStyling,
        state: ValueCell,
        collapseLabel: ValueCell,
        expanded: Boolean,
        dismissLabel: ValueCell,
        expandLabel: StyledContent,
        body: StyledContentState,
    ) {
        this.kind = 2
        this.scope = scope
        this.content = content
        this.state = state
        this.collapseLabel = collapseLabel
        this.expanded = expanded
        this.dismissLabel = dismissLabel
        this.expandLabel = expandLabel
        this.body = body
    }

    /**
     * Drag-handle variant (kind 0), built by the kind-1 branch. The three strings are the
     * collapse, dismiss and expand labels, and body is the handle content run inside the box.
     */
    constructor(
        scope: SheetStateHolder,
        content: () -> Unit,
        state: CoroutineHandle,
        expanded: Boolean,
        collapseLabel: String,
        dismissLabel: String,
        expandLabel: String,
        body: (ComposerHandle, Int) -> Unit,
    ) {
        this.kind = 0
        this.scope = scope
        this.content = content
        this.state = state
        this.expanded = expanded
        this.collapseLabel = collapseLabel
        this.dismissLabel = dismissLabel
        this.expandLabel = expandLabel
        this.body = body
    }

    /**
     * Only 0, 1 and 2 are ever assigned, and invoke routes any value other than 0 and 1 to the
     * text-style branch.
     */
    val kind: Int
    /**
     * Each untyped field holds a different type per kind, so read its meaning from the constructor
     * that set kind.
     */
    val body: Any?
    val collapseLabel: Any?
    val scope: Any?
    val dismissLabel: Any?
    val expandLabel: Any?
    val content: Any?
    val state: Any?
    val expanded: Boolean

    /**
     * composerArg must be a ComposerState and flagsArg a Number. Bit 0 and the low two bits of the
     * flags decide whether composition runs. Every branch returns Unit.
     */
    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        // Fields are copied into locals once, and each branch below reinterprets them with its own
        // casts.
        val kind = this.kind
        val emptySlot = ComposerDefaults.empty
        val modifierRoot = ModifierBase.root
        val isExpanded = expanded
        val body = this.body
        val scope = this.scope
        // Serves only as the false arm when kind 2 derives changedArgs.
        val noChange = false
        val expandLabel = this.expandLabel
        val collapseLabel = this.collapseLabel
        val dismissLabel = this.dismissLabel
        val state = this.state
        val content = this.content
        when (kind) {
            0 -> {
                val composer = composerArg as ComposerHandle
                val flags = (flagsArg as Number).toInt()
                val coroutineHandle = state as CoroutineHandle
                val onDismiss = content as () -> Unit
                val sheetState = scope as SheetStateHolder
                // Low two bits equal to 2 (for example flags = 2) give false; flags = 3 gives
                // true. This value and bit 0 go to shouldCompose, and when it declines, the group
                // is skipped.
                val changedArgs = (flags and 3) != 2
                val impl = composer as ComposerState
                if (impl.shouldCompose(flags and 1, changedArgs)) {
                    // Uses non-short-circuit or, so every changed call runs on each composition
                    // even after one input is already known to have changed.
                    val dismissChanged = impl.changed(sheetState) or impl.changed(onDismiss) or
                        impl.changedInstance(coroutineHandle)
                    var dismissAction = impl.rememberedValue()
                    // A new DismissRequestAction is built when an input changed or the slot still
                    // holds the empty sentinel, as on the first composition. Otherwise the stored
                    // one is reused, so the click lambda keeps its identity.
                    if (dismissChanged || dismissAction === emptySlot) {
                        dismissAction = DismissRequestAction(sheetState, onDismiss, coroutineHandle)
                        impl.updateRememberedValue(dismissAction)
                    }
                    val clickModifier = ClickModifiers.clickable(7, modifierRoot, dismissAction as () -> Unit, false)
                    // All seven inputs that feed SheetSemanticsAction are checked. Leaving one out
                    // would keep a stale semantics block, for example old label text after the
                    // expanded flag flips.
                    val semanticsChanged = impl.changedFlag(isExpanded) or impl.changed(sheetState) or
                        impl.changed(collapseLabel as String?) or impl.changed(onDismiss) or
                        impl.changed(dismissLabel as String?) or impl.changedInstance(coroutineHandle) or
                        impl.changed(expandLabel as String?)
                    val collapseText = collapseLabel as String?
                    val dismissText = dismissLabel as String?
                    val expandText = expandLabel as String?
                    val dismissCallback = content as () -> Unit
                    val callbackScope = state as CoroutineHandle
                    // This second remembered read comes after the dismiss action's slot was
                    // written. Both reads run on every composition in the same order, so each
                    // block keeps its own slot.
                    var semanticsBlock = impl.rememberedValue()
                    if (semanticsChanged || semanticsBlock === emptySlot) {
                        // Reads the same expanded field captured earlier as isExpanded.
                        val expandedNow = this.expanded
                        semanticsBlock = SheetSemanticsAction(
                            expandedNow, sheetState, collapseText, dismissText, expandText, dismissCallback, callbackScope,
                        )
                        impl.updateRememberedValue(semanticsBlock)
                    }
                    // Semantics wrap the clickable modifier, so the node carries both the
                    // click-to-dismiss action and the label semantics.
                    val semanticModifier = SemanticsModifiers.semantics(clickModifier, true, semanticsBlock as (Any?) -> Unit)
                    val sheetContent = body as (ComposerHandle, Int) -> Unit
                    // The box measure policy uses boxAlignment with the flag false, and the handle
                    // content is laid out inside it.
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.boxAlignment, false)
                    // The composer's compound key hash is stored on the node further down and only
                    // rewritten when it differs.
                    val keyHash = impl.compoundKeyHash.hashCode()
                    val locals = impl.currentLocals()
                    val nodeModifier = ModifierMaterializer.materialize(impl, semanticModifier)
                    val nodeFactory = UiNodeOps.create
                    // A reusable node is opened: a fresh one is created while inserting, otherwise
                    // the existing node is reused. Its properties are then set in a fixed order:
                    // measure policy, locals, key hash, modifier.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    NodeUpdater.set(impl, measurePolicy, UiNodeOps.setMeasurePolicy)
                    NodeUpdater.set(impl, locals, UiNodeOps.setLocals)
                    val setKeyHash = UiNodeOps.setKeyHash
                    // The key hash is written on insertion, or when the remembered value no longer
                    // equals the current hash.
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        CompositeKeys.update(keyHash, impl, keyHash, setKeyHash)
                    }
                    NodeUpdater.set(impl, nodeModifier, UiNodeOps.setModifier)
                    // Runs the handle content as the box's children and closes the node group
                    // opened by startReusableNode.
                    ContentInvoker.invokeAndEnd(0, sheetContent, impl, true)
                } else {
                    // When shouldCompose declines, the whole group is skipped without rebuilding
                    // any modifier or remembered block.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val sheetState = scope as SheetStateHolder
                val composer = composerArg as ComposerHandle
                val flags = (flagsArg as Number).toInt()
                // In this variant collapseLabel holds the motion passed to the first layer block,
                // not a label string.
                val motion = collapseLabel as SheetMotion?
                val changedArgs = (flags and 3) != 2
                val impl = composer as ComposerState
                if (impl.shouldCompose(flags and 1, changedArgs)) {
                    // Width is filled at fraction 1.0f first, then padded by the InsetsSpec that
                    // the body lambda returns when called with this composer and 0.
                    val insetModifier = InsetsModifiers.insetsPadding(
                        SizeModifiers.fillWidth(modifierRoot, 1.0f),
                        (body as (ComposerHandle, Int) -> InsetsSpec).invoke(impl, 0),
                    )
                    // The motion layer block is rebuilt only when the motion instance changes or
                    // the slot is empty.
                    val motionChanged = impl.changedInstance(motion)
                    var motionBlock = impl.rememberedValue()
                    if (motionChanged || motionBlock === emptySlot) {
                        motionBlock = ModifierLambda(motion, 13)
                        impl.updateRememberedValue(motionBlock)
                    }
                    // The motion layer sits inside, and the SheetLayerBlock for the sheet state
                    // wraps it from outside.
                    val layeredModifier = LayerModifiers.layer(
                        LayerModifiers.layer(insetModifier, motionBlock as (Any?) -> Unit),
                        SheetLayerBlock(sheetState, 1),
                    )
                    val dragHandle = dismissLabel as ((ComposerHandle, Int) -> Unit)?
                    val columnContent = expandLabel as ComposableBlock
                    val onDismiss = content as () -> Unit
                    val coroutineHandle = state as CoroutineHandle
                    // The column measure policy arranges children from the top with
                    // columnAlignment.
                    val measurePolicy = ColumnLayout.measurePolicy(Arrangements.top, Alignments.columnAlignment, impl, 0)
                    val keyHash = impl.compoundKeyHash.hashCode()
                    val locals = impl.currentLocals()
                    val nodeModifier = ModifierMaterializer.materialize(impl, layeredModifier)
                    val nodeFactory = UiNodeOps.create
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    NodeUpdater.set(impl, measurePolicy, UiNodeOps.setMeasurePolicy)
                    NodeUpdater.set(impl, locals, UiNodeOps.setLocals)
                    val setKeyHash = UiNodeOps.setKeyHash
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        CompositeKeys.update(keyHash, impl, keyHash, setKeyHash)
                    }
                    NodeUpdater.set(impl, nodeModifier, UiNodeOps.setModifier)
                    // The two branches open replace groups with different keys, so composition
                    // state does not carry over when the drag handle appears or disappears.
                    if (dragHandle != null) {
                        impl.startReplaceGroup(1352934765)
                        // The three description strings are resolved per composition and handed to
                        // the kind-0 instance, which uses them for its semantics block.
                        val collapseText = ComposeResources.string(
                            impl, cz.obrirel.auth.R.string.m3c_bottom_sheet_collapse_description,
                        )
                        val dismissText = ComposeResources.string(
                            impl, cz.obrirel.auth.R.string.m3c_bottom_sheet_dismiss_description,
                        )
                        val expandText = ComposeResources.string(
                            impl, cz.obrirel.auth.R.string.m3c_bottom_sheet_expand_description,
                        )
                        val expandedNow = this.expanded
                        // The kind-0 instance is remembered under a fixed key with this composer
                        // and shown through SheetHandleSlot with flags 54.
                        SheetHandleSlot.show(
                            ComposableLambdas.remember(
                                2000500644,
                                ComposeLambda(
                                    sheetState, onDismiss, coroutineHandle, expandedNow,
                                    collapseText, dismissText, expandText, dragHandle,
                                ),
                                impl,
                            ),
                            impl,
                            54,
                        )
                        impl.endGroup(false)
                    } else {
                        // An empty group keeps the group structure balanced when there is no drag
                        // handle.
                        impl.startReplaceGroup(1356009965)
                        impl.endGroup(false)
                    }
                    // The column content runs with the shared column scope and flags 6, after the
                    // optional handle, so the handle comes first in the column.
                    columnContent.invoke(ColumnContentScope.instance, impl, 6)
                    // Closes the node group opened by startReusableNode for the column.
                    impl.endGroup(true)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Interpolates between two text stylings by the animated fraction
                val composer = composerArg as ComposerHandle
                val flags = (flagsArg as Number).toInt()
                // Same rule as in the other kinds: false only when the low two bits equal 2.
                val changedArgs = if ((flags and 3) != 2) true else noChange
                val forceFlag = flags and 1
                val impl = composer as ComposerState
                if (impl.shouldCompose(forceFlag, changedArgs)) {
                    val startStyle = scope as TextStyling
                    val stopStyle = content as TextStyling
                    // The fraction is read from the value source on every composition, so each new
                    // value recomposes with a fresh interpolated style.
                    val fraction = ((state as ValueSource).value as Number).toFloat()
                    val sharedStyle: Any? = TextStyling.shared
                    val startSpan = startStyle.span
                    val stopSpan = stopStyle.span
                    val unsetForeground = StyleLerp.unsetForeground
                    val startForeground = startSpan.foreground
                    val stopForeground = stopSpan.foreground
                    val startIsBrush = startForeground is BrushForeground
                    // Starts as the unspecified foreground, and stays so when no branch below
                    // replaces it.
                    var foreground: ForegroundStyle? = UnspecifiedForeground.instance
                    // When neither side is a brush, their colors are interpolated. A result equal
                    // to 16L keeps the unspecified foreground instead of a ColorForeground.
                    if (!startIsBrush && stopForeground !is BrushForeground) {
                        val color = ColorMath.lerp(startForeground.color(), stopForeground.color(), fraction)
                        if (color != 16L) {
                            foreground = ColorForeground(color)
                        }
                    } else if (startIsBrush && stopForeground is BrushForeground) {
                        val startBrush = startForeground as BrushForeground
                        val startShader = startBrush.brush
                        val stopBrush = stopForeground
                        val brush = StyleLerp.lerpDiscrete(fraction, startShader, stopBrush.brush) as PaintBrush?
                        val alpha = MathLerp.lerpFloat(startBrush.alpha, stopBrush.alpha, fraction)
                        if (brush != null) {
                            // A solid brush turns into a plain color with the interpolated alpha
                            // folded in, subject to the same 16L check.
                            if (brush is SolidPaintBrush) {
                                val tinted = AlphaMath.modulate(alpha, brush.color)
                                if (tinted != 16L) {
                                    foreground = ColorForeground(tinted)
                                }
                            } else {
                                // Only solid and shader brushes are handled; any other brush type
                                // throws.
                                if (brush !is ShaderPaintBrush) {
                                    throw NoWhenBranchMatchedException()
                                }
                                val shader = brush
                                foreground = BrushForeground(shader, alpha)
                            }
                        }
                    } else {
                        // When one side is a brush and the other is not, the whole foreground is
                        // picked discretely by fraction.
                        foreground = StyleLerp.lerpDiscrete(fraction, startForeground, stopForeground) as ForegroundStyle?
                    }
                    val fontFamily = StyleLerp.lerpDiscrete(fraction, startSpan.fontFamily, stopSpan.fontFamily) as FontFamilySpec?
                    val fontSize = StyleLerp.lerpUnit(startSpan.fontSize, stopSpan.fontSize, fraction)
                    val startWeightOrNull = startSpan.fontWeight
                    // A null weight on either side counts as normal weight before interpolation.
                    val startWeight = if (startWeightOrNull == null) FontWeightValue.normal else startWeightOrNull
                    val stopWeightOrNull = stopSpan.fontWeight
                    val stopWeight = if (stopWeightOrNull == null) FontWeightValue.normal else stopWeightOrNull
                    // The interpolated weight is clamped to 1..1000, so an interpolated 1200
                    // becomes 1000 and 0 becomes 1.
                    val weight = RangeUtil.clamp(MathLerp.lerpInt(startWeight.weight, fraction, stopWeight.weight), 1, 1000)
                    val fontWeight = FontWeightValue(weight)
                    val fontStyle = StyleLerp.lerpDiscrete(fraction, startSpan.fontStyle, stopSpan.fontStyle) as FontStyleValue?
                    val fontSynthesis =
                        StyleLerp.lerpDiscrete(fraction, startSpan.fontSynthesis, stopSpan.fontSynthesis) as FontSynthesisValue?
                    val featureSettings =
                        StyleLerp.lerpDiscrete(fraction, startSpan.featureSettings, stopSpan.featureSettings) as String?
                    val letterSpacing = StyleLerp.lerpUnit(startSpan.letterSpacing, stopSpan.letterSpacing, fraction)
                    val startShift = startSpan.baselineShift
                    // A missing baseline shift counts as multiplier 0.0f. For example, none to 0.5
                    // at fraction 0.5 gives the lerped value between 0.0f and 0.5f.
                    val startShiftValue = if (startShift != null) startShift.multiplier else 0.0f
                    val stopShift = stopSpan.baselineShift
                    val shiftValue = MathLerp.lerpFloat(
                        startShiftValue, if (stopShift != null) stopShift.multiplier else 0.0f, fraction,
                    )
                    // A null transform on either side falls back to GeometricTransform.none, so
                    // scaleX and skewX always interpolate between concrete values.
                    var startTransform = startSpan.geometricTransform
                    var stopTransform = GeometricTransform.none
                    if (startTransform == null) {
                        startTransform = stopTransform
                    }
                    val stopTransformOrNull = stopSpan.geometricTransform
                    if (stopTransformOrNull != null) {
                        stopTransform = stopTransformOrNull
                    }
                    val scaleX = MathLerp.lerpFloat(startTransform.scaleX, stopTransform.scaleX, fraction)
                    val skewX = MathLerp.lerpFloat(startTransform.skewX, stopTransform.skewX, fraction)
                    val geometricTransform = GeometricTransform(scaleX, skewX)
                    val localeList = StyleLerp.lerpDiscrete(fraction, startSpan.localeList, stopSpan.localeList) as LocaleListSpec?
                    val background = ColorMath.lerp(startSpan.background, stopSpan.background, fraction)
                    val decoration = StyleLerp.lerpDiscrete(fraction, startSpan.decoration, stopSpan.decoration) as DecorationSpec?
                    var startShadow = startSpan.shadow
                    // A missing shadow on either side is replaced by a default ShadowSpec, so
                    // color, offset and blur always interpolate.
                    if (startShadow == null) {
                        startShadow = ShadowSpec()
                    }
                    var stopShadow = stopSpan.shadow
                    if (stopShadow == null) {
                        stopShadow = ShadowSpec()
                    }
                    val sharedShadow: Any? = ShadowSpec.shared
                    val shadowColor = ColorMath.lerp(startShadow.color, stopShadow.color, fraction)
                    val startOffset = startShadow.offset
                    val stopOffset = stopShadow.offset
                    // The offset is one Long holding two float bit patterns: the high 32 bits are
                    // x and the low 32 bits are y. Each half is unpacked to a float before
                    // interpolating.
                    val offsetX = MathLerp.lerpFloat(
                        Float.fromBits((startOffset shr 32).toInt()), Float.fromBits((stopOffset shr 32).toInt()),
                        fraction,
                    )
                    val offsetY = MathLerp.lerpFloat(
                        Float.fromBits((startOffset and 0xffffffffL).toInt()),
                        Float.fromBits((stopOffset and 0xffffffffL).toInt()), fraction,
                    )
                    // Packs x into the high and y into the low 32 bits
                    val offset = (offsetX.toRawBits().toLong() shl 32) or (offsetY.toRawBits().toLong() and 0xffffffffL)
                    val blurRadius = MathLerp.lerpFloat(startShadow.blurRadius, stopShadow.blurRadius, fraction)
                    val shadow = ShadowSpec(shadowColor, offset, blurRadius)
                    val startPlatform = startSpan.platformStyle
                    val stopPlatform = stopSpan.platformStyle
                    // Null when both sides are null. Otherwise the start's platform style is used,
                    // with the default substituted when the start is null; the stop's value is not
                    // consulted.
                    val platformStyle = if (startPlatform == null && stopPlatform == null) null
                    else if (startPlatform == null) PlatformSpanSpec.defaultValue else startPlatform
                    val drawStyle = StyleLerp.lerpDiscrete(fraction, startSpan.drawStyle, stopSpan.drawStyle) as DrawStyleSpec?
                    val baselineShift = BaselineShiftValue(shiftValue)
                    val spanStyle = SpanStyling(
                        foreground, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, featureSettings,
                        letterSpacing, baselineShift, geometricTransform, localeList, background, decoration, shadow,
                        platformStyle, drawStyle,
                    )
                    val startParagraph = startStyle.paragraph
                    val stopParagraph = stopStyle.paragraph
                    val lineHeightUnset = LineHeightValues.unset
                    val startAlign = startParagraph.textAlign
                    // textAlign is wrapped in AlignValue so it can pass through the generic
                    // discrete pick, then unwrapped with value. Direction, line break, hyphens and
                    // emoji mode use the same pattern.
                    val startAlignValue = AlignValue(startAlign)
                    val stopAlign = stopParagraph.textAlign
                    val textAlign = (StyleLerp.lerpDiscrete(fraction, startAlignValue, AlignValue(stopAlign)) as AlignValue).value
                    val startDirection = startParagraph.textDirection
                    val startDirectionValue = DirectionValue(startDirection)
                    val stopDirection = stopParagraph.textDirection
                    val textDirection =
                        (StyleLerp.lerpDiscrete(fraction, startDirectionValue, DirectionValue(stopDirection)) as DirectionValue).value
                    val lineHeight = StyleLerp.lerpUnit(startParagraph.lineHeight, stopParagraph.lineHeight, fraction)
                    // A null indent on either side becomes IndentSpec.none. The first-line and
                    // rest-line indents are then interpolated separately.
                    var startIndent = startParagraph.indent
                    if (startIndent == null) {
                        startIndent = IndentSpec.none
                    }
                    var stopIndent = stopParagraph.indent
                    if (stopIndent == null) {
                        stopIndent = IndentSpec.none
                    }
                    val sharedIndent: Any? = IndentSpec.none
                    val firstLine = StyleLerp.lerpUnit(startIndent.firstLine, stopIndent.firstLine, fraction)
                    val restLine = StyleLerp.lerpUnit(startIndent.restLine, stopIndent.restLine, fraction)
                    val indent = IndentSpec(firstLine, restLine)
                    var platform = startParagraph.platform
                    var stopPlatformParagraph = stopParagraph.platform
                    // When both platform specs are null the result stays null; otherwise a null
                    // side is replaced by the default. A new spec is built only when
                    // includePadding differs, and then emoji mode and padding are both picked
                    // discretely. With equal padding the start's spec, or the default, is kept.
                    if (platform == null && stopPlatformParagraph == null) {
                        platform = null
                    } else {
                        val defaultPlatform = PlatformParagraphSpec.defaultValue
                        if (platform == null) {
                            platform = defaultPlatform
                        }
                        val startPadding = platform.includePadding
                        if (stopPlatformParagraph == null) {
                            stopPlatformParagraph = defaultPlatform
                        }
                        val stopPadding = stopPlatformParagraph.includePadding
                        if (startPadding != stopPadding) {
                            val startEmoji = platform.emojiMode
                            val startEmojiValue = EmojiModeValue(startEmoji)
                            val stopEmoji = stopPlatformParagraph.emojiMode
                            val emojiMode =
                                (StyleLerp.lerpDiscrete(fraction, startEmojiValue, EmojiModeValue(stopEmoji)) as EmojiModeValue).value
                            val includePadding = StyleLerp.lerpDiscrete(fraction, startPadding, stopPadding) as Boolean
                            platform = PlatformParagraphSpec(emojiMode, includePadding)
                        }
                    }
                    val lineHeightMode =
                        StyleLerp.lerpDiscrete(fraction, startParagraph.lineHeightMode, stopParagraph.lineHeightMode) as LineHeightMode?
                    val startBreak = startParagraph.lineBreak
                    val startBreakValue = LineBreakValue(startBreak)
                    val stopBreak = stopParagraph.lineBreak
                    val lineBreak = (StyleLerp.lerpDiscrete(fraction, startBreakValue, LineBreakValue(stopBreak)) as LineBreakValue).value
                    val startHyphens = startParagraph.hyphens
                    val startHyphensValue = HyphensValue(startHyphens)
                    val stopHyphens = stopParagraph.hyphens
                    val hyphens = (StyleLerp.lerpDiscrete(fraction, startHyphensValue, HyphensValue(stopHyphens)) as HyphensValue).value
                    val motion = StyleLerp.lerpDiscrete(fraction, startParagraph.motion, stopParagraph.motion) as MotionSpec?
                    val paragraphStyle = ParagraphStyling(
                        textAlign, textDirection, lineHeight, indent, platform, lineHeightMode, lineBreak, hyphens, motion,
                    )
                    // Span and paragraph parts are recombined into one styling.
                    val lerpedStyle = TextStyling(spanStyle, paragraphStyle)
                    val colorSource = dismissLabel as ValueSource
                    // When expanded, the style is copied with the color taken from dismissLabel's
                    // value source, using mask 16777214. When collapsed, the interpolated style is
                    // used as is.
                    val style = if (isExpanded) {
                        TextStyling.copyWithDefaults(
                            lerpedStyle, (colorSource.value as ColorValue).packed, 0L, null, null, 0L, 0L, null, null, 16777214,
                        )
                    } else {
                        lerpedStyle
                    }
                    // The content color comes from the value source stored in collapseLabel, read
                    // fresh on each composition.
                    val contentColor = ((collapseLabel as ValueSource).value as ColorValue).packed
                    val styledContent = expandLabel as StyledContent
                    val contentState = body as StyledContentState
                    // Provides the color and the chosen style to a remembered ContentLambda of
                    // kind 6 built from the styled content and its state, with flags 384.
                    StyledTextProvider.provide(
                        contentColor,
                        style,
                        ComposableLambdas.remember(1157484991, ContentLambda(6, styledContent, contentState), impl),
                        impl,
                        384,
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
