/*
 * Emits the dismiss layout by driving the composition runtime directly: a restart group wraps
 * everything, dirty bits decide whether the body runs or is skipped, and each of three layout
 * nodes is created or reused, then given its measure policy, locals, key hash and modifier. A
 * default callback, the anchors and the effect are kept between passes in remembered slots. The
 * values actually used are finally passed to DismissContentRecompose.
 */
package unnamed

/**
 * Dismissable content: a box holding a row for [DismissContent]'s first slot and a draggable
 * row for its second slot, with the drag state observed by a remembered effect.
 */
object TransitionHelper {

    const val DEFAULT_ELEVATION = 125f

    @JvmStatic
    fun DismissContent(
        state: DismissState, contentTheme: RowSlot,
        modifier: UiModifier, dismissible: Boolean, autoHide: Boolean,
        content: Function1<*, *>, alignment: RowContentLambda, composer: ComposeContext, changed: Int
    ) {
        val impl = composer as ComposeContextImpl
        // Paired with endRestartGroup below; every start and node call in between is matched by an
        // end so the groups balance.
        impl.startRestartGroup(-741495334)
        // dirty ORs fixed bits into changed, plus one of two bits per tracked argument: 4 or 2 for
        // state and 8388608 or 4194304 for alignment, depending on whether impl.changed reports a
        // new value.
        val dirty = changed or (if (impl.changed(state)) 4 else 2) or 0x1b0180 or
            (if (impl.changed(alignment)) 8388608 else 4194304)
        val resolvedModifier: UiModifier
        val resolvedContent: Function1<*, *>
        var resolvedAutoHide = autoHide
        // When shouldExecute returns false, the else branch skips the group and keeps the caller's
        // modifier, content and autoHide.
        if (impl.shouldExecute(dirty and 1, (0x492493 and dirty) != 4793490)) {
            var remembered = impl.rememberedValue()
            val empty = ComposerDefaults.EMPTY
            // The default callback is created only while the slot still holds
            // ComposerDefaults.EMPTY; later passes reuse the stored instance.
            if (remembered == empty) {
                remembered = DefaultCallback(12)
                impl.updateRememberedValue(remembered)
            }
            val defaultContent = remembered as Function1<*, *>
            val draggable = state.draggable
            val anchorsDraggable = state.draggable
            val orientation = DragOrientation.Vertical
            // settled is true only when the drag state's current value is SettleState.Settled.
            val settled = (draggable.currentValueState as ObservableState).getValue() as SettleState == SettleState.Settled
            impl.startReplaceGroup(-869685853)
            impl.end(false)
            val dragOrientation = DragOrientation.Vertical
            val draggableModifier = DraggableModifier(draggable, settled)
            // On the executing path the resolved modifier is the empty modifier rather than the
            // modifier argument; it feeds matchParentSize and the restart lambda.
            resolvedModifier = EmptyModifier.INSTANCE
            resolvedModifier.then(draggableModifier)

            // Outer box node
            val boxPolicy = BoxLayout.measurePolicy(Alignments.TOP_START, true)
            val keyHash = impl.compoundKeyHash.hashCode()
            val locals = impl.currentLocals()
            val boxModifier = ModifierMaterializer.materialize(impl, draggableModifier)
            val constructor = NodeUpdaters.CONSTRUCTOR
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = NodeUpdaters.SET_MEASURE_POLICY
            NodeUpdater.set(impl, boxPolicy, setMeasurePolicy)
            val setLocals = NodeUpdaters.SET_LOCALS
            NodeUpdater.set(impl, locals, setLocals)
            val setKeyHash = NodeUpdaters.SET_KEY_HASH
            // The key hash is written only on insertion or when the stored value differs from the
            // current compound key hash; both rows repeat this pattern.
            if (impl.inserting || impl.rememberedValue() != keyHash) {
                CompositeKeyHelper.applyKeyHash(keyHash, impl, keyHash, setKeyHash)
            }
            val setModifier = NodeUpdaters.SET_MODIFIER
            NodeUpdater.set(impl, boxModifier, setModifier)

            // Row filling the box, holding the first slot
            val parentSized = BoxScopeImpl.INSTANCE.matchParentSize(resolvedModifier)
            val arrangement = Arrangements.START
            val verticalAlignment = Alignments.TOP
            val rowPolicy = RowLayout.measurePolicy(arrangement, verticalAlignment, impl, 0)
            val rowKeyHash = impl.compoundKeyHash.hashCode()
            val rowLocals = impl.currentLocals()
            val rowModifier = ModifierMaterializer.materialize(impl, parentSized)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            NodeUpdater.set(impl, rowPolicy, setMeasurePolicy)
            NodeUpdater.set(impl, rowLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                CompositeKeyHelper.applyKeyHash(rowKeyHash, impl, rowKeyHash, setKeyHash)
            }
            NodeUpdater.set(impl, rowModifier, setModifier)
            val rowScope = RowScopeImpl.INSTANCE
            contentTheme.invoke(rowScope, impl, 54)
            // Closes the first row; the two end(true) calls after the second row close that row
            // and then the outer box.
            impl.end(true)

            // Draggable row holding the second slot
            val stateChanged = impl.changed(state)
            var anchors = impl.rememberedValue()
            // Anchors are rebuilt when state changes or the slot is empty; a change in dismissible
            // alone keeps the old anchors.
            if (stateChanged || anchors == empty) {
                anchors = DismissAnchors(state, dismissible)
                impl.updateRememberedValue(anchors)
            }
            val anchorsFunction = anchors as Function2<*, *, *>
            val anchorsOrientation = DragOrientation.Vertical
            val anchorsModifier = AnchorsModifier(anchorsDraggable, anchorsFunction)
            val shifted = (dirty shr 12) and 0x1c00
            val draggableRowPolicy = RowLayout.measurePolicy(arrangement, verticalAlignment, impl, 0)
            val draggableKeyHash = impl.compoundKeyHash.hashCode()
            val draggableLocals = impl.currentLocals()
            val draggableRowModifier = ModifierMaterializer.materialize(impl, anchorsModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            NodeUpdater.set(impl, draggableRowPolicy, setMeasurePolicy)
            NodeUpdater.set(impl, draggableLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != draggableKeyHash) {
                CompositeKeyHelper.applyKeyHash(draggableKeyHash, impl, draggableKeyHash, setKeyHash)
            }
            NodeUpdater.set(impl, draggableRowModifier, setModifier)
            // The flags come from dirty bits 22 to 24: with only the alignment-changed bit set
            // there, shifted is 0x800 and the value is 32 or 6 = 38; with only the unchanged bit,
            // 0x400 gives 16 or 6 = 22.
            alignment.invoke(rowScope, impl, ((shifted shr 6) and 0x70) or 6)
            impl.end(true)
            impl.end(true)

            // Effect keyed on the current drag value
            val value = (anchorsDraggable.currentValueState as ObservableState).getValue() as SettleState
            val changedAgain = impl.changed(state)
            var effect = impl.rememberedValue()
            // The effect is rebuilt when state changes or on first use; either way resolvedContent
            // is the remembered default callback, not the content argument.
            if (!changedAgain && effect != empty) {
                resolvedContent = defaultContent
            } else {
                resolvedContent = defaultContent
                effect = DismissEffect(state, defaultContent, null, 9)
                impl.updateRememberedValue(effect)
            }
            StateEffects.observe(value, resolvedContent, effect as Function2<*, *, *>, impl)
            // autoHide is forced to true whenever the body runs, whatever the caller passed.
            resolvedAutoHide = true
        } else {
            impl.skipToGroupEnd()
            resolvedModifier = modifier
            resolvedContent = content
        }
        val scope = impl.endRestartGroup()
        // endRestartGroup may return null, in which case no block is stored; the block gets the
        // original changed value, not dirty.
        if (scope != null) {
            scope.block = DismissContentRecompose(
                state, contentTheme, resolvedModifier, dismissible, resolvedAutoHide, resolvedContent, alignment, changed
            )
        }
    }
}
