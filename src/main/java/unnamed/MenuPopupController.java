/*
 * Lazily builds and caches the popup that shows a menu anchored to a view. On first access it
 * picks a cascading or a standard popup, depending on the display's smallest side. It then copies
 * the current menu, dismiss relay, anchor, callback, overlap flag and gravity into the new popup.
 * Later changes to those fields reach the popup only after dismiss clears the cache and a new
 * popup is built. showAt can position the popup and set its epicenter around a point before
 * showing it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cz.obrirel.di.R;

public class MenuPopupController {
    /**
     * 8388611 is Gravity.START.
     */
    public int gravity = 8388611;
    /**
     * Installed as the dismiss listener of each popup this controller builds.
     */
    public final PopupDismissRelay touchListener = new PopupDismissRelay(this);
    public final Context context;
    public final MenuModel menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public View anchorView;
    public PopupWindow.OnDismissListener dismissListener;
    public boolean forceOverlap;
    public PopupMenuBase popup;
    public MenuCallback menuCallback;

    /**
     * popupStyleRes is accepted but not stored.
     */
    public MenuPopupController(Context context, MenuModel menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
    }

    public final PopupMenuBase getPopup() {
        PopupMenuBase popup = this.popup;
        if (popup == null) {
            Context context = this.context;
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Point point = new Point();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getRealSize(point);
            // Taking the smaller of the real display's width and height makes the choice
            // independent of orientation.
            int min = Math.min(point.x, point.y);
            PopupMenuBase overflowPopup;
            // Cascading popups are used only on screens whose smallest side is wide enough
            if (min >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                overflowPopup = new CascadingPopup(this.context, this.anchorView, this.popupStyleAttr, this.overflowOnly);
            } else {
                overflowPopup = new StandardPopup(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.overflowOnly);
            }

            overflowPopup.addMenu(this.menu);
            overflowPopup.setDismissListener(this.touchListener);
            overflowPopup.setAnchor(this.anchorView);
            overflowPopup.setCallback(this.menuCallback);
            overflowPopup.setForceOverlap(this.forceOverlap);
            overflowPopup.setGravity(this.gravity);

            // The popup stays cached until dismiss sets this field back to null.
            this.popup = overflowPopup;
            popup = this.popup;
        }
        return popup;
    }

    public final boolean isShowing() {
        ShowablePopup popup2 = this.popup;
        return popup2 != null && popup2.isShowing();
    }

    public void dismiss() {
        // Dropping the cached popup makes the next getPopup call build a fresh one from the
        // current settings. The listener is notified afterwards, if one is set.
        this.popup = null;
        PopupWindow.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean overlapAnchor) {
        PopupMenuBase popup = getPopup();
        popup.setOverlapAnchor(overlapAnchor);
        if (useOffsets) {
            // Resolves gravity for the anchor's layout direction and masks the horizontal bits
            // with 7. A value of 5 means RIGHT, so END in a left-to-right layout moves x left by
            // the anchor's width.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            float f = this.context.getResources().getDisplayMetrics().density;
            // Gives the epicenter a 48dp square centered on the point. For example, density 2 with
            // the point (100, 200) gives halfSize 48 and Rect(52, 152, 148, 248).
            int halfSize = (int) ((48.0f * f) / 2.0f);
            popup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        popup.show();
    }
}
