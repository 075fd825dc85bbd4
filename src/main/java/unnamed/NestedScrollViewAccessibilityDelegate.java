/*
 * Reports a NestedScrollView to accessibility services as a ScrollView. Event population, node
 * setup and scroll actions all read the host's scroll range and current scroll position. Page
 * actions move by the visible height minus the vertical padding, clamped between zero and the
 * scroll range.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends w6 {
    @Override // unnamed.w6
    public final void c(View host, AccessibilityEvent event) {
        super.c(host, event);
        NestedScrollView scrollHost = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        event.setScrollable(scrollHost.getScrollRange() > 0);
        event.setScrollX(scrollHost.getScrollX());
        event.setScrollY(scrollHost.getScrollY());
        event.setMaxScrollX(scrollHost.getScrollX());
        event.setMaxScrollY(scrollHost.getScrollRange());
    }

    @Override // unnamed.w6
    public final void d(View host, m7 info) {
        d.onInitializeAccessibilityNodeInfo(host, info.a);
        NestedScrollView scrollHost = (NestedScrollView) host;
        info.h(ScrollView.class.getName());
        // A disabled host, or one with nothing to scroll, gets no scroll actions. The first pair
        // is added only when scrolled below the top and the second only before the bottom, so at
        // scrollY 0 only the second pair is offered.
        if (scrollHost.isEnabled()) {
            int scrollRange = scrollHost.getScrollRange();
            if (scrollRange > 0) {
                info.k(true);
                if (scrollHost.getScrollY() > 0) {
                    info.b(g7.k);
                    info.b(g7.o);
                }
                if (scrollHost.getScrollY() < scrollRange) {
                    info.b(g7.j);
                    info.b(g7.q);
                }
            }
        }
    }

    @Override // unnamed.w6
    public final boolean g(View host, int action, Bundle args) {
        if (super.g(host, action, args)) {
            return true;
        }
        NestedScrollView scrollHost = (NestedScrollView) host;
        if (!scrollHost.isEnabled()) {
            return false;
        }
        int viewportHeight = scrollHost.getHeight();
        Rect viewport = new Rect();
        // When the view is untransformed and at least partly on screen, its visible height
        // replaces the full height, so a clipped view pages by what is shown.
        if (scrollHost.getMatrix().isIdentity() && scrollHost.getGlobalVisibleRect(viewport)) {
            viewportHeight = viewport.height();
        }
        // Action 4096 and scroll-down fall through to the forward scroll at the end, 8192 and
        // scroll-up scroll back, and any other action returns false.
        if (action != 4096) {
            if (action == 8192 || action == android.R.id.accessibilityActionScrollUp) {
                int deltaY = viewportHeight - scrollHost.getPaddingBottom();
                // Example: a viewport of 1000 with top padding 20 and bottom padding 30 gives a
                // step of 950, so from scrollY 100 the target is max(100 - 950, 0) = 0. The action
                // returns false when the view is already at the target.
                int targetY = Math.max(scrollHost.getScrollY() - (deltaY - scrollHost.getPaddingTop()), 0);
                if (targetY != scrollHost.getScrollY()) {
                    scrollHost.smoothScrollTo(0, targetY, true);
                    return true;
                }
                return false;
            }
            if (action != android.R.id.accessibilityActionScrollDown) {
                return false;
            }
        }
        int deltaY2 = viewportHeight - scrollHost.getPaddingBottom();
        int targetY2 = Math.min(scrollHost.getScrollY() + (deltaY2 - scrollHost.getPaddingTop()), scrollHost.getScrollRange());
        if (targetY2 != scrollHost.getScrollY()) {
            scrollHost.smoothScrollTo(0, targetY2, true);
            return true;
        }
        return false;
    }
}
