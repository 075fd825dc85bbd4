package cz.obrirel.sbrowser.popup.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cz.obrirel.sbrowser.R;

/**
 * PopupWindow tied to an anchor view: wraps its content, is dismissed by a touch outside, and shows
 * either below the anchor like a drop-down menu or at a window location with a given animation.
 */
public class BetterPopupWindow extends PopupWindow {

    protected final View anchor;

    public BetterPopupWindow(View anchor) {
        this(anchor, true);
    }

    public BetterPopupWindow(View anchor, boolean focusable) {
        this(anchor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
    }

    public BetterPopupWindow(View anchor, int width, int height) {
        this(anchor, width, height, true);
    }

    private BetterPopupWindow(View anchor, int width, int height, boolean focusable) {
        super(anchor.getContext());
        this.anchor = anchor;
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showLikePopDownMenu() {
        showLikePopDownMenu(0, 0);
    }

    public void showLikePopDownMenu(int xOffset, int yOffset) {
        setAnimationStyle(R.style.Animations_GrowFromTop);
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showAtLocation(int gravity, int x, int y, int animationStyle) {
        setAnimationStyle(animationStyle);
        showAtLocation(anchor, gravity, x, y);
    }
}
