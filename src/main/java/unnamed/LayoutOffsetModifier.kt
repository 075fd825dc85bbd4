/*
 * A measure node that, while enabled, measures its child during lookahead and caches the incoming
 * constraints and the child's size. In the main pass it measures the child again with the cached
 * lookahead constraints. It then lays itself out at the cached size, coerced into the current
 * constraints. Outside lookahead, the intrinsic queries report the cached size once one exists.
 * While enabled, a lookahead measure must come before a main-pass measure.
 */
package unnamed

class LayoutOffsetModifier(offset: LayoutOffset, enabled: () -> Boolean) : ModifierNodeBase(), MeasureModifierNode {
    val offsetState = SnapshotStates.stateOf(offset)
    val enabledState = SnapshotStates.stateOf(enabled)
    /**
     * This is written only during lookahead, and the main pass reads it back.
     */
    var cachedConstraints: Constraints? = null
    /**
     * Holds the packed width and height. It stays UNSPECIFIED until an enabled lookahead measure
     * stores a size.
     */
    var cachedOffset = PackedSizes.UNSPECIFIED

    override fun measure(scope: MeasuringScope, measurable: LayoutMeasurable, constraints: Long): LayoutResult {
        if (scope.isLookingAhead()) {
            cachedConstraints = Constraints(constraints)
        }
        return if (enabledState.value()) {
            val placeable: MeasuredItem
            if (!scope.isLookingAhead()) {
                // The !! throws if no lookahead measure has run yet.
                placeable = measurable.measure(cachedConstraints!!.value)
            } else {
                placeable = measurable.measure(constraints)
                // Width in the high 32 bits, height in the low 32 bits.
                cachedOffset = (placeable.width.toLong() shl 32) or (placeable.height.toLong() and 4294967295L)
            }
            // The cached size is clamped into the current constraints, then unpacked into width
            // and height.
            val constrained = ConstraintsUtil.constrain(constraints, cachedOffset)
            val width = (constrained shr 32).toInt()
            val height = (constrained and 4294967295L).toInt()
            MeasuringScope.layout(scope, width, height, OffsetPlacementAction(this, placeable, constrained, scope))
        } else {
            // When disabled, the child is measured and placed as is, and neither cache changes.
            val placeable = measurable.measure(constraints)
            MeasuringScope.layout(scope, placeable.width, placeable.height, PlacementAction(placeable, 7))
        }
    }

    override fun maxIntrinsicHeight(scope: IntrinsicScope, measurable: LayoutMeasurable, width: Int): Int {
        // The height comes from the low 32 bits of the cached size.
        return if (!scope.isLookingAhead() && PackedSizes.isSpecified(cachedOffset)) {
            (cachedOffset and 4294967295L).toInt()
        } else {
            measurable.maxIntrinsicHeight(width)
        }
    }

    override fun maxIntrinsicWidth(scope: IntrinsicScope, measurable: LayoutMeasurable, height: Int): Int {
        // The width comes from the high 32 bits of the cached size.
        return if (!scope.isLookingAhead() && PackedSizes.isSpecified(cachedOffset)) {
            (cachedOffset shr 32).toInt()
        } else {
            measurable.maxIntrinsicWidth(height)
        }
    }

    override fun minIntrinsicHeight(scope: IntrinsicScope, measurable: LayoutMeasurable, width: Int): Int {
        return if (!scope.isLookingAhead() && PackedSizes.isSpecified(cachedOffset)) {
            (cachedOffset and 4294967295L).toInt()
        } else {
            measurable.minIntrinsicHeight(width)
        }
    }

    override fun minIntrinsicWidth(scope: IntrinsicScope, measurable: LayoutMeasurable, height: Int): Int {
        return if (!scope.isLookingAhead() && PackedSizes.isSpecified(cachedOffset)) {
            (cachedOffset shr 32).toInt()
        } else {
            measurable.minIntrinsicWidth(height)
        }
    }
}
