/*
 * Smooth scroller that lands a target view at the position a snap helper computes. Speed and
 * duration are tuned to be short. When the target view is found, the snap helper's distances, a
 * duration and the decelerating interpolator are written into the scroll action.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SnapSmoothScroller extends LinearScrollerBase {

    public final SnapHelperWrapper snapHelper;

    public SnapSmoothScroller(SnapHelperWrapper snapHelperWrapper, Context context) {
        super(context);
        this.snapHelper = snapHelperWrapper;
    }

    @Override // unnamed.LinearScrollerBase
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Returns 100 divided by the screen density; for example, at 400 dpi each pixel costs
        // 0.25.
        return 100.0f / displayMetrics.densityDpi;
    }

    @Override // unnamed.LinearScrollerBase
    public final int calculateTimeForScrolling(int i) {
        // Caps any scroll time at 100, whatever the base class computes.
        return Math.min(100, super.calculateTimeForScrolling(i));
    }

    @Override // unnamed.LinearScrollerBase
    public final void onTargetFound(View view, ScrollState state, androidx.recyclerview.widget.l action) {
        SnapHelperWrapper snapHelperWrapper = this.snapHelper;
        int[] iArrCalculateDistance = snapHelperWrapper.calculateDistance(snapHelperWrapper.recyclerView.getLayoutManager(), view);
        int i = iArrCalculateDistance[0];
        int i2 = iArrCalculateDistance[1];
        // The duration is based on the larger of the two absolute distances; for example,
        // distances (30, -120) use 120.
        int iCalculateTimeForDeceleration = calculateTimeForDeceleration(Math.max(Math.abs(i), Math.abs(i2)));
        // The action's fields are written only for a positive duration; otherwise the action is
        // left as it was passed in.
        if (iCalculateTimeForDeceleration > 0) {
            DecelerateInterpolator decelerateInterpolator = this.mDecelerateInterpolator;
            action.a = i;
            action.b = i2;
            action.c = iCalculateTimeForDeceleration;
            action.e = decelerateInterpolator;
            action.f = true;
        }
    }
}
