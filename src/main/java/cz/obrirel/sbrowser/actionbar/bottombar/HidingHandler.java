/*
 * Slides a layout partly below its parent's bottom edge by setting a negative bottom margin that
 * grows as the visible ratio falls from 1 to 0.
 */
package cz.obrirel.sbrowser.actionbar.bottombar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.logging.Timber;

public class HidingHandler {

    private final ViewGroup rootLayout;
    private final int rootHeightFull;

    private float currentRatio = 1f;

    public HidingHandler(final ViewGroup rootLayout, final int rootHeightFull) {
        this.rootLayout = rootLayout;
        this.rootHeightFull = rootHeightFull;
    }

    public void refreshHiding() {
        float prev = currentRatio;
        // Setting -1 makes the equality check in setHiding fail, so the previous ratio is applied
        // again.
        currentRatio = -1f;
        setHiding(prev);
    }

    public void setHiding(float ratio) {
        if (currentRatio != ratio) {
            currentRatio = ratio;
            if (rootLayout != null) {
                // The parent must use FrameLayout.LayoutParams, or this cast throws.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                // For example, ratio 0.25 and full height 200 give -round(0.75 * 200) = -150.
                int newHeight = -Math.round((1f - ratio) * rootHeightFull);
                Timber.d("HidingHandler, setHiding " + ratio + " " + newHeight + " " + layoutParams.bottomMargin);
                layoutParams.bottomMargin = newHeight;
                rootLayout.setLayoutParams(layoutParams);
                rootLayout.requestLayout();
            }
        }
    }
}
