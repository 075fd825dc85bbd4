/*
 * Holds a sd7 source, a filled flag, a corner radius and an fm1 callback; both entry points pass a
 * shape action, chosen by variant, to eoc.c.
 */
package unnamed;

public final class ExpandableSheet extends lo2 implements ut1, au7 {
    public final sd7 source;
    public final boolean filled;
    public final float cornerRadius;
    public final fm1 callback;
    public final int variant;
    public zo cache;

    /**
     * Variant 0 keeps an explicit corner radius.
     */
    public ExpandableSheet(sd7 source, boolean filled, float cornerRadius, fm1 callback) {
        this.variant = 0;
        this.source = source;
        this.filled = filled;
        this.cornerRadius = cornerRadius;
        this.callback = callback;
    }

    /**
     * Variant 1 takes no radius, so cornerRadius is NaN.
     */
    public ExpandableSheet(sd7 source, boolean filled, fm1 callback) {
        this.variant = 1;
        this.source = source;
        this.filled = filled;
        this.cornerRadius = Float.NaN;
        this.callback = callback;
    }

    /**
     * applyVariant and onApply behave the same way. Variant 0 passes a ShapeAction and any other
     * value passes a ShapeAction2, each built around this instance.
     */
    @Override
    public final void applyVariant() {
        switch (this.variant) {
            case 0:
                eoc.c(this, new ShapeAction(this, 0));
                return;
            default:
                eoc.c(this, new ShapeAction2(this, 0));
                return;
        }
    }

    @Override
    public final void onApply() {
        switch (this.variant) {
            case 0:
                eoc.c(this, new ShapeAction(this, 0));
                return;
            default:
                eoc.c(this, new ShapeAction2(this, 0));
                return;
        }
    }
}
