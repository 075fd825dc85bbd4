/*
 * TabLayout subclass that, on its first layout pass, gives every tab a 6dp vertical margin and a
 * horizontal margin equal to an eighth of the free width beside the tab's second child. The widths
 * it reads exist only after measuring, so the adjustment runs after the superclass layout. The
 * isLayout flag limits the work to once, and a configuration change clears the flag so the next
 * layout recomputes the margins for the new widths.
 */
package cz.obrirel.sbrowser.favorites;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import cz.obrirel.sbrowser.view.ViewUtils;

public class FixedTabLayout extends TabLayout {

    private Context context;
    /**
     * Set after the first adjustment; without it, the requestLayout calls would lead to further
     * layout passes that recompute margins from widths that already include them.
     */
    private boolean isLayout = false;

    public FixedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public FixedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public FixedTabLayout(Context context) {
        super(context, null);

        init(context);
    }


    private void adjustTabBackground() {
        int margin = ViewUtils.convetrDpToPx(context, 6.0F);

        for (int i = 0; i < getTabCount(); i++) {
            // The first child is treated as the container holding one view per tab, in tab order.
            final View tab = ((ViewGroup) getChildAt(0)).getChildAt(i);

            // horizontal margin is an eighth of the free space beside the tab's content
            int padding = (tab.getWidth() - ((ViewGroup) tab).getChildAt(1).getWidth()) / (4 * 2);
            final ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) tab.getLayoutParams());
            // Example: a tab 200px wide whose second child is 120px wide gets (200 - 120) / 8 =
            // 10px on each side.
            layoutParams.setMargins(padding, margin, padding, margin);
            // The margins change after this layout pass, so a new layout is requested for them to
            // take effect.
            tab.requestLayout();
        }
    }

    private void init(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLayout = false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        if (!isLayout) {
            adjustTabBackground();
            isLayout = true;
        }
    }
}
