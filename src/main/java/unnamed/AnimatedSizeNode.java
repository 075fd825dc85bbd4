/*
 * Measures a child at an animated square size and places it at an animated offset. Each measure
 * pass picks a target size from the compact and expanded flags and from whether the child reports
 * a nonzero intrinsic size. It then measures the child with exact constraints at the size
 * animation's current value. When the stored size or offset values differ from their targets, it
 * launches coroutines that animate them toward those targets. cachedSize and cachedOffset are
 * seeded with the first targets while both are NaN, and onReset launches a reset routine.
 */
package unnamed;

public final class AnimatedSizeNode extends BaseNode implements MeasureNode {
    public AnimatedValue offsetAnim;
    public ScopeWrapper coroutineScope;
    public float cachedOffset;
    public float cachedSize;
    public boolean isCompact;
    public boolean expanded;
    public AnimatedValue sizeAnim;
    public ScrollSource scrollSource;

    @Override
    public final boolean shouldMeasure() {
        return false;
    }

    @Override
    public final LayoutResult measure(MeasureContext subcompose, MeasureInput measurable, long constraints) {
        int width = measurable.intrinsicWidth(ConstraintsUtil.maxWidth(constraints));
        int height = measurable.intrinsicHeight(ConstraintsUtil.maxHeight(constraints));
        // hasSize is false if either intrinsic dimension is zero; in that case the small size is
        // used unless the node is expanded.
        boolean hasSize = width != 0 && height != 0;
        float targetSize = subcompose.toPx(isCompact
                ? Spacing.COMPACT
                : (!hasSize && !expanded ? Sizes.SMALL : Sizes.LARGE));
        AnimatedValue sizeAnim = this.sizeAnim;
        // Before any size animation exists, the child is measured at the target size directly; the
        // float is truncated to an int.
        int animatedSize = (int) (sizeAnim != null ? ((Number) sizeAnim.current()).floatValue() : targetSize);
        boolean valid = (animatedSize >= 0) & (animatedSize >= 0);
        if (!valid) ArgumentChecks.fail("width and height must be >= 0");
        // All four constraint values are the same, so the child is forced to a square of
        // animatedSize pixels.
        PlacedContent placeable = measurable.measure(ConstraintsFactory.create(animatedSize, animatedSize, animatedSize, animatedSize));
        // By default the offset centers the target size in the container: (CONTAINER - size in dp)
        // / 2, converted back to pixels.
        float targetOffset = subcompose.toPx((Sizes.CONTAINER - subcompose.toDp(targetSize)) / 2F);
        float maxOffset = subcompose.toPx(Sizes.MAX - Sizes.LARGE - Sizes.PADDING);
        boolean compact = isCompact;
        // Compact and expanded together place the child the spacing offset short of maxOffset.
        // Compact alone uses the spacing offset, expanded alone uses maxOffset, and neither flag
        // keeps the centered offset.
        if (compact && expanded) {
            targetOffset = maxOffset - subcompose.toPx(Spacing.OFFSET);
        } else if (compact && !expanded) {
            targetOffset = subcompose.toPx(Spacing.OFFSET);
        } else if (expanded) {
            targetOffset = maxOffset;
        }

        AnimatedValue sizeAnimRef = this.sizeAnim;
        Float currentSize = sizeAnimRef != null ? (Float) sizeAnimRef.state.getValue() : null;
        // An animation is launched only when the stored value is missing or differs from the
        // target, so repeated measures at the same target launch nothing.
        if (currentSize == null || currentSize != targetSize) {
            Coroutines.launch(getScope(), null, null, new AnimateToRoutine(this, targetSize, null, 0), 3);
        }

        AnimatedValue offsetAnimRef = offsetAnim;
        Float currentOffset = offsetAnimRef != null ? (Float) offsetAnimRef.state.getValue() : null;
        if (currentOffset == null || currentOffset != targetOffset) {
            Coroutines.launch(getScope(), null, null, new AnimateToRoutine(this, targetOffset, null, 1), 3);
        }

        // Both caches are written only while both are still NaN.
        if (Float.isNaN(cachedSize)) {
            if (Float.isNaN(cachedOffset)) {
                cachedSize = targetSize;
                cachedOffset = targetOffset;
            }
        }

        // The layout reports animatedSize for both dimensions and hands targetOffset to the place
        // routine.
        return MeasureContext.layout(subcompose, animatedSize, animatedSize, new PlaceRoutine(placeable, this, targetOffset));
    }

    @Override
    public final void onReset() {
        Coroutines.launch(getScope(), null, null, new ResetRoutine(this, null, 25), 3);
    }
}
