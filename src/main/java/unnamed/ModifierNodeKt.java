/*
 * Builds capability bit masks for UI elements and nodes and turns changed bits into invalidation
 * work. calculateNodeKind returns a node's kindSet when it is set; otherwise it derives a mask
 * from the interfaces the node implements and caches that mask per class. aggregateKinds ORs a
 * delegating node's own set with its delegates' masks. propagateChanges walks a node and its
 * delegate chain, handing each node only its own bits, and applyNodeFlags acts on those bits for
 * the given phase. autoInvalidateNode starts the walk with all bits set in phase 0.
 */
package unnamed;

public abstract class ModifierNodeKt {
    /**
     * Starts at 1 for every element, or 3 for a LayoutElement, and then ORs in one bit per
     * interface. For example, an element that is both a LayoutElement and a DrawElement yields 3 |
     * 4 = 7.
     */
    public static final int calculateKindMask(UiElement element) {
        int i = element instanceof LayoutElement ? 3 : 1;
        if (element instanceof DrawElement) {
            i |= 4;
        }
        if (element instanceof SemanticsElement) {
            i |= 8;
        }
        if (element instanceof ParentDataElement) {
            i |= 64;
        }
        return element instanceof BringIntoViewCapable ? i | 524288 : i;
    }

    /**
     * A nonzero kindSet takes precedence over any computed mask. Zero means the set is not filled
     * in, and only then is the per-class cache consulted.
     */
    public static final int calculateNodeKind(UiNode node) {
        int i = node.kindSet;
        if (i != 0) {
            return i;
        }
        Class<?> cls = node.getClass();
        ClassIntMap map = cache;
        int index = map.indexOf(cls);
        if (index >= 0) {
            return map.values[index];
        }
        // The base is 1 for every node, or 3 (bits 1 and 2) for a LayoutCapable node, and each
        // test below adds one bit. A node that is LayoutCapable and DrawCapable gives 7.
        int kinds = node instanceof LayoutCapable ? 3 : 1;
        if (node instanceof DrawCapable) {
            kinds |= 4;
        }
        if (node instanceof SemanticsCapable) {
            kinds |= 8;
        }
        if (node instanceof PointerInputCapable) {
            kinds |= 16;
        }
        if (node instanceof LocalsCapable) {
            kinds |= 32;
        }
        if (node instanceof ParentDataCapable) {
            kinds |= 64;
        }
        // The else makes these checks exclusive: a node that implements both interfaces gets only
        // 128. An ApproachLayoutCapable node alone gets 4194432, which is 128 plus 4194304, the
        // two bits isTraversalKind tests.
        if (node instanceof LayoutAwareCapable) {
            kinds |= 128;
        } else if (node instanceof ApproachLayoutCapable) {
            kinds |= 4194432;
        }
        if (node instanceof GlobalPositionCapable) {
            kinds |= 256;
        }
        if (node instanceof IntermediateMeasureCapable) {
            kinds |= 512;
        }
        if (node instanceof FocusTargetCapable) {
            kinds |= 1024;
        }
        if (node instanceof FocusPropertiesCapable) {
            kinds |= 2048;
        }
        if (node instanceof FocusEventCapable) {
            kinds |= 4096;
        }
        if (node instanceof KeyInputCapable) {
            kinds |= 8192;
        }
        if (node instanceof RotaryInputCapable) {
            kinds |= 16384;
        }
        if (node instanceof CompositionLocalsCapable) {
            kinds |= 32768;
        }
        if (node instanceof TraversableCapable) {
            kinds |= 262144;
        }
        if (node instanceof BringIntoViewCapable) {
            kinds |= 524288;
        }
        if (node instanceof InputInterceptCapable) {
            kinds |= 2097152;
        }
        if (node instanceof LayerCapable) {
            kinds |= 8388608;
        }
        // The mask is stored per class after all checks, so later nodes of the same class skip the
        // instanceof chain; a class's mask must not depend on instance state.
        map.put(kinds, cls);
        return kinds;
    }

    /**
     * A delegating node receives the bits in its selfKindSet, and the remaining bits go to each
     * delegate in the chain. The method recurses, so nested delegating nodes split the mask again.
     * For example, with i = 7 and selfKindSet = 5, the node gets 7 & 5 = 5 and each delegate gets
     * 7 & ~5 = 2 before its own filtering.
     */
    public static final void propagateChanges(UiNode node, int i, int phase) {
        if (node instanceof DelegatingUiNode) {
            DelegatingUiNode delegating = (DelegatingUiNode) node;
            int selfKinds = delegating.selfKindSet;
            applyNodeFlags(node, i & selfKinds, phase);
            int delegateMask = i & (~selfKinds);
            for (UiNode delegate = delegating.firstDelegate; delegate != null; delegate = delegate.next) {
                propagateChanges(delegate, delegateMask, phase);
            }
            return;
        }
        // A plain node receives only the changed bits that it declares in kindSet.
        applyNodeFlags(node, i & node.kindSet, phase);
    }

    // Phase 0 only reaches nodes that ask for automatic invalidation; phase 1 raises and
    // phase 2 lowers the position callback count.
    public static final void applyNodeFlags(UiNode node, int i, int phase) {
        if (phase == 0 && !node.shouldAutoInvalidate()) {
            return;
        }
        // Bit 2 on a LayoutCapable node invalidates its layout. In phase 2 the node's coordinator
        // is also told that its layout node changed.
        if ((i & 2) != 0 && (node instanceof LayoutCapable)) {
            LayoutInvalidator.invalidate((LayoutCapable) node);
            if (phase == 2) {
                NodeRequirements.requireCoordinator(node, 2).onLayoutNodeChanged();
            }
        }
        // The measurement bits 128 and 4194304 do their work only in phases 0 and 1; phase 2 skips
        // them.
        if ((128 & i) != 0 && phase != 2) {
            NodeRequirements.requireLayoutNode(node).invalidateMeasurements();
        }
        if ((4194304 & i) != 0 && phase != 2) {
            NodeRequirements.requireLayoutNode(node).requestRemeasure(false);
        }
        // The count changes before the scheduling check below, so in phase 1 a node whose count
        // just rose from 0 to 1 can be queued in the same call. Phase 2 only lowers the count and
        // never schedules.
        if ((i & 256) != 0 && (node instanceof GlobalPositionCapable)) {
            if (phase == 1) {
                LayoutTreeNode layoutNode = NodeRequirements.requireLayoutNode(node);
                layoutNode.setPositionCallbackCount(layoutNode.positionCallbackCount + 1);
            } else if (phase == 2) {
                LayoutTreeNode layoutNode = NodeRequirements.requireLayoutNode(node);
                layoutNode.setPositionCallbackCount(layoutNode.positionCallbackCount - 1);
            }
            if (phase != 2) {
                LayoutTreeNode layoutNode = NodeRequirements.requireLayoutNode(node);
                // Queues only when callbacks remain, no measure or layout is pending, and the node
                // is not already scheduled, so a node cannot enter the queue twice.
                if (layoutNode.positionCallbackCount != 0 && !layoutNode.isMeasurePending() && !layoutNode.isLayoutPending() && !layoutNode.isPositionCallbackScheduled) {
                    ComposeHostView owner = (ComposeHostView) OwnerLookup.ownerOf(layoutNode);
                    PositionCallbackQueue queue = owner.measureAndLayoutDelegate.positionCallbacks;
                    // A negative count still requests a measure and layout pass but does not add
                    // the node to the queue.
                    if (layoutNode.positionCallbackCount > 0) {
                        ((NodeVector) queue.nodes).add(layoutNode);
                        // Once this flag is set, the scheduled check above skips the node on later
                        // calls until something clears it.
                        layoutNode.isPositionCallbackScheduled = true;
                    }
                    owner.scheduleMeasureAndLayout(null);
                }
            }
        }
        if ((i & 4) != 0 && (node instanceof DrawCapable)) {
            DrawInvalidator.invalidate((DrawCapable) node);
        }
        if ((i & 8) != 0 && (node instanceof SemanticsCapable)) {
            NodeRequirements.requireLayoutNode(node).isSemanticsInvalidated = true;
        }
        // Parent data changes mark the measure pass as dirty, and the lookahead pass too when one
        // exists.
        if ((i & 64) != 0 && (node instanceof ParentDataCapable)) {
            LayoutDelegate coordinator = NodeRequirements.requireLayoutNode((ParentDataCapable) node).layoutDelegate;
            coordinator.measurePass.parentDataDirty = true;
            LookaheadPass lookaheadPass = coordinator.lookaheadPass;
            if (lookaheadPass != null) {
                lookaheadPass.parentDataDirty = true;
            }
        }
        if ((i & 2048) != 0 && (node instanceof FocusPropertiesCapable)) {
            UiElement element = ((FocusPropertiesCapable) node).element;
            Errors.reportIllegalState("applyFocusProperties called on wrong node");
            throw new ClassCastException();
        }
        if ((i & 4096) != 0 && (node instanceof FocusEventCapable)) {
            FocusEventCapable localElement = (FocusEventCapable) node;
            FocusInvalidationQueue invalidations = ((HostFocusOwner) ((ComposeHostView) NodeRequirements.requireOwner(localElement)).getFocusOwner()).invalidationQueue;
            // An invalidation is scheduled only when add reports that the node was newly added.
            if (invalidations.eventNodes.add(localElement)) {
                invalidations.scheduleInvalidation();
            }
        }
    }

    /**
     * Recurses through the delegates, so the result covers the whole delegate tree. A
     * non-delegating node contributes calculateNodeKind, which may come from the class cache.
     */
    public static final int aggregateKinds(UiNode node) {
        if (node instanceof DelegatingUiNode) {
            DelegatingUiNode delegating = (DelegatingUiNode) node;
            int i = delegating.selfKindSet;
            for (UiNode delegate = delegating.firstDelegate; delegate != null; delegate = delegate.next) {
                i |= aggregateKinds(delegate);
            }
            return i;
        }
        return calculateNodeKind(node);
    }

    /**
     * Passing -1 sets every bit, so each node acts on all the kinds it declares; phase 0 limits
     * this to nodes that ask for automatic invalidation.
     */
    public static final void autoInvalidateNode(UiNode node) {
        if (!node.isAttached) {
            Errors.reportIllegalState("autoInvalidateUpdatedNode called on unattached node");
        }
        propagateChanges(node, -1, 0);
    }

    /**
     * True when either measurement bit, 128 or 4194304, is present, so it covers both layout-aware
     * and approach-layout nodes.
     */
    public static final boolean isTraversalKind(int i) {
        return (i & 128) != 0 || (i & 4194304) != 0;
    }

    /**
     * A class-to-mask cache filled by calculateNodeKind and shared by all its calls; nothing in
     * this class clears it.
     */
    public static final ClassIntMap cache;

    static {
        // Touching the defaults first forces their class initialization.
        ClassIntMap defaults = ClassIntMapDefaults.instance;
        cache = new ClassIntMap();
    }
}
