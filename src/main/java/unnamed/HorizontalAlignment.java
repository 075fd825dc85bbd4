/*
 * Positions content of a given width inside a container whose width sits in the upper 32 bits of
 * the packed size, using the stored bias when the content fits.
 */
package unnamed;

public final class HorizontalAlignment implements HorizontalPositioner {

    public HorizontalAlignment(HorizontalBias horizontal) {
        this.alignment = horizontal;
    }

    public final HorizontalBias alignment;

    @Override
    public final int align(IntBounds bounds, long size, int space, LayoutDir layoutDirection) {
        int containerWidth = (int)(size >> 32);
        // When content is as wide as the container or wider, the bias is ignored and half the
        // non-positive leftover goes to scaledOffset; for width 100 and space 120 that is -10.
        if(space >= containerWidth) {
            float alignment = 0.0f * (layoutDirection == LayoutDir.Ltr ? 1.0f : -1.0f);
            int align = OffsetMath.scaledOffset(1, alignment, (float)(containerWidth - space) / 2.0f);
            return align;
        }
        // Clamps the bias result to 0 through containerWidth minus space, so for width 100 and
        // space 40 it always lands between 0 and 60.
        return RangeUtil.coerceIn(this.alignment.align(space, containerWidth, layoutDirection), 0, containerWidth - space);
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof HorizontalAlignment)) {
            return false;
        }
        HorizontalAlignment horizontal = (HorizontalAlignment)other;
        if(!this.alignment.equals(horizontal.alignment)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(0) + (Float.hashCode(this.alignment.bias) * 0x1F);
    }

    @Override
    public final String toString() {
        return "Horizontal(alignment=" + this.alignment + ", margin=0" + ')';
    }
}
