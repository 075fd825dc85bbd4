/*
 * Animation interpolator that follows a quintic easing curve, with the curve's direction fixed by
 * kind at construction.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class EaseInterpolator implements Interpolator
{
    public final int kind;
    
    public EaseInterpolator(final int kind) {
        this.kind = kind;
    }
    
    // Quintic ease-in for kind 0, quintic ease-out for any other kind.
    @Override
    public final float getInterpolation(final float n) {
        switch (this.kind) {
            case 0: {
                return n * n * n * n * n;
            }
            default: {
                // Example: at n = 0.5, remaining is 0.5 and 0.5^5 = 0.03125, so the result is
                // 0.96875, while kind 0 gives 0.03125.
                final float remaining = 1.0f - n;
                return 1.0f - remaining * remaining * remaining * remaining * remaining;
            }
        }
    }
}
