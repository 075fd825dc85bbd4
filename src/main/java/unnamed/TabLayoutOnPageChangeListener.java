/*
 * Keeps a TabLayout in step with a pager by recording the current and previous scroll state and
 * using that pair to decide whether scrolling moves the indicator, updates tab text, or selects a
 * tab. The layout is held weakly, so once it is collected each callback does nothing.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public final class TabLayoutOnPageChangeListener extends PageChangeCallback {

    public final WeakReference layoutRef;
    public int scrollState;
    public int previousScrollState;

    public TabLayoutOnPageChangeListener(final TabLayout tabLayout) {
        this.layoutRef = new WeakReference(tabLayout);
        this.scrollState = 0;
        this.previousScrollState = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // The old state must be saved before it is overwritten, since the other callbacks decide
        // from both.
        this.previousScrollState = this.scrollState;
        this.scrollState = state;
        Object layout = layoutRef.get();
        if (layout != null) {
            ((TabLayout) layout).updateViewPagerScrollState(this.scrollState);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Object layout = layoutRef.get();
        if (layout != null) {
            boolean updateIndicator = false;
            int state = this.scrollState;
            boolean updateText;
            // Text update is off only for state 2 not reached from 1, and indicator update only
            // for state 2 reached straight from 0; so 0 then 2 turns both off.
            if (state == 2 && this.previousScrollState != 1) {
                updateText = false;
            } else {
                updateText = true;
            }
            if (state != 2 || this.previousScrollState != 0) {
                updateIndicator = true;
            }
            ((TabLayout) layout).setScrollPosition(position, positionOffset, updateText, updateIndicator, false);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        Object layout = this.layoutRef.get();
        if (layout != null) {
            int  curPosition = ((TabLayout) layout).getSelectedTabPosition();

            // Skips a tab that is already selected and positions past the tab count.
            if (curPosition != position && position < ((TabLayout) layout).getTabCount()) {

                int state = this.scrollState;
                // The indicator moves on selection only in state 0, or in state 2 reached from 0.
                boolean updateIndicator = state == 0 || (state == 2 && this.previousScrollState == 0);

                ((TabLayout) layout).selectTab(((TabLayout) layout).getTabAt(position), updateIndicator);

            }
        }
    }
}
