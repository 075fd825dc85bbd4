/*
 * Positions a popup at the anchor's top-left corner, plus a supplied offset, plus the content's
 * alignment shift. It keeps the last specified offset so that an unspecified reading reuses it.
 */
package unnamed;

public final class TimestampedSource implements PopupPositioner {

    public final PlacementAlignment alignment;
    public final OffsetSupplier offsetSource;
    public long lastOffset;

    public TimestampedSource(PlacementAlignment alignment, OffsetSupplier offsetSource) {
        this.lastOffset = 0L;
        this.alignment = alignment;
        this.offsetSource = offsetSource;
    }

    @Override  // unnamed.PopupPositioner
    public final long calculatePosition(IntBounds anchorBounds, long windowSize, LayoutDir layoutDirection, long contentSize) {
        long offset = this.offsetSource.current();
        // an unspecified offset falls back to the last known one
        if((9223372034707292159L & offset) == 9205357640488583168L) {
            offset = this.lastOffset;
        }
        // Storing the offset after the fallback keeps lastOffset at the last specified value. It
        // starts at 0, so an unspecified first reading adds no offset.
        this.lastOffset = offset;
        // The alignment is computed from the content size against 0L and the layout direction.
        long aligned = this.alignment.align_KFBX0sM(contentSize, 0L, layoutDirection);
        return IntOffsetMath.plus(IntOffsetMath.plus(anchorBounds.topLeft(), OffsetRounding.round(offset)), aligned);
    }
}
