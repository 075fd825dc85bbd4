/*
 * Changes text geometry the same way for drawing and for measuring, so measured and drawn text
 * agree. Mode 0 shifts the baseline by amount times the paint's ascent, rounded up; any other mode
 * adds amount to the horizontal skew.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TextSkewSpan extends MetricAffectingSpan {

    public final int mode;
    public final float amount;

    public TextSkewSpan(int mode, float amount) {
        super();
        this.mode = mode;
        this.amount = amount;
    }

    @Override  // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint paint) {
        switch(this.mode) {
            case 0: {
                // Ascent is negative, so a positive amount raises the text: amount 0.5 with ascent
                // -20 gives ceil(-10) = -10, and a product of -10.4 also rounds up to -10.
                paint.baselineShift += (int)(float)Math.ceil(((double)(this.amount * paint.ascent())));
                return;
            }
            default: {
                float skew = paint.getTextSkewX();
                // Adds to any skew the paint already has instead of replacing it.
                paint.setTextSkewX(skew + this.amount);
            }
        }
    }

    @Override  // android.text.style.MetricAffectingSpan
    public final void updateMeasureState(TextPaint paint) {
        switch(this.mode) {
            case 0: {
                paint.baselineShift += (int)(float)Math.ceil(((double)(this.amount * paint.ascent())));
                return;
            }
            default: {
                float skew = paint.getTextSkewX();
                paint.setTextSkewX(skew + this.amount);
            }
        }
    }
}
