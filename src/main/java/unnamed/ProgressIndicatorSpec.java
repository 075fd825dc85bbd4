/*
 * Resolves a progress indicator's styled attributes once, in the constructor, into public fields.
 * The attribute indexes are positions within ix8.d. Colors fall back to the theme, and when no
 * disabled color is given it is derived from the first indicator color.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.appsflyer.R;

public abstract class ProgressIndicatorSpec {
    public int[] indicatorColors;
    public int indicatorSize;
    public int trackGapSize;
    public int indicatorMode;
    public int animationType;
    public int disabledColor;
    public int cornerRadius;

    public ProgressIndicatorSpec(Context context, AttributeSet attrs, int defStyleResId, int defStyleResId2) {
        int trackThickness = context.getResources().getDimensionPixelSize(R.dimen.mtrl_progress_track_thickness);
        indicatorColors = new int[0];
        ohd.b(context, attrs, defStyleResId, defStyleResId2);
        int[] styleableAttrs = ix8.d;
        ohd.c(context, attrs, styleableAttrs, defStyleResId, defStyleResId2, new int[0]);
        TypedArray a = context.obtainStyledAttributes(attrs, styleableAttrs, defStyleResId, defStyleResId2);
        
        indicatorSize = jpb.f(context, a, 9, trackThickness);
        // The corner radius is capped at half the indicator size, using integer division, so a
        // size of 5 allows a radius of at most 2.
        cornerRadius = Math.min(jpb.f(context, a, 8, 0), indicatorSize / 2);
        indicatorMode = a.getInt(5, 0);
        animationType = a.getInt(1, 0);
        trackGapSize = a.getDimensionPixelSize(3, 0);
        
        if (!a.hasValue(2)) {
            indicatorColors = new int[]{cae.c(context, cz.obrirel.di.R.attr.colorPrimary, -1)};
        } else if (a.peekValue(2).type == 1) {
            int[] colors = context.getResources().getIntArray(a.getResourceId(2, -1));
            indicatorColors = colors;
            if (colors.length == 0) {
                throw new IllegalArgumentException("indicatorColors cannot be empty when indicatorColor is not used.");
            }
        } else {
            indicatorColors = new int[]{a.getColor(2, -1)};
        }
        
        if (a.hasValue(7)) {
            disabledColor = a.getColor(7, -1);
        } else {
            disabledColor = indicatorColors[0];
            // The theme's disabledAlpha (0.2 if unset) is applied to the first color through
            // cae.a. With the default, the alpha becomes (int)(0.2 * 255) = 51.
            TypedArray disabledAlphaAttrs = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
            float disabledAlpha = disabledAlphaAttrs.getFloat(0, 0.2f);
            disabledAlphaAttrs.recycle();
            disabledColor = cae.a(disabledColor, (int)(disabledAlpha * 255.0f));
        }
        
        a.recycle();
    }

    /**
     * The constructor accepts a negative gap, so callers must invoke this check to enforce a gap
     * of at least zero.
     */
    public void validateTrackGap() {
        if (trackGapSize < 0) {
            throw new IllegalArgumentException("indicatorTrackGapSize must be >= 0.");
        }
    }
}
