/*
 * Keeps a ViewPager2 in step with tab selection by forwarding each selected tab to the pager,
 * while reselection and unselection do nothing.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerTabListener implements TabSelectedListener {
    public final ViewPager2 viewPager;

    public ViewPagerTabListener(ViewPager2 viewPager2) {
        this.viewPager = viewPager2;
    }

    @Override
    public final void onTabReselected(com.google.android.material.tabs.b tab) {
    }

    @Override
    public final void onTabUnselected(com.google.android.material.tabs.b tab) {
    }

    @Override
    public final void onTabSelected(com.google.android.material.tabs.b tab) {
        // Passes the tab's d and true to the pager's b.
        this.viewPager.b(tab.d, true);
    }
}
