package cz.obrirel.sbrowser.popup;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow;
import cz.obrirel.sbrowser.view.ViewUtils;

/**
 * Wraps the given content in popup_arrow_layout and shows it below the anchor. show stores the
 * type so onConfigurationChanged can repeat it.
 */
public class ArrowPopup extends BetterPopupWindow {

    public final View rootView;

    private final boolean fillScreenWidth;

    /**
     * Last type passed to show; -1 until show is called.
     */
    private int type = -1;

    private final PopupType popupType;

    public boolean isPopupType(PopupType t) {
        return popupType.equals(t);
    }

    private PopupWindow.OnDismissListener dismissListener = null;

    public enum PopupType {
        KRASTY_INFO,
        PORN_MODE,
        TRANSLATOR,
        READ_LATER,
        ANONYMOUS_MODE
    }

    public ArrowPopup(final View anchor, final Integer xOffset, final View contentView, final PopupType popupType,
                      final boolean keepBackground, final boolean fillScreenWidth) {
        this(anchor, xOffset, contentView, popupType, keepBackground, fillScreenWidth, true);

    }

    public ArrowPopup(final View anchor, final Integer xOffset, final View contentView, final PopupType popupType,
                      final boolean keepBackground, final boolean fillScreenWidth, final boolean isFocusable) {
        super(anchor, isFocusable);

        this.popupType = popupType;
        this.fillScreenWidth = fillScreenWidth;

        rootView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_arrow_layout, null);

        // Without keepBackground the wrapper is made transparent, so only the content draws.
        if (!keepBackground) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        final ViewGroup contentViewPlaceholder = (ViewGroup) rootView.findViewById(R.id.content_placeholder);
        contentViewPlaceholder.addView(contentView);

        // setting rootView as popup content
        setContentView(rootView);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        // The listener is also kept here because onConfigurationChanged detaches it for a moment.
        super.setOnDismissListener(listener);
    }

    /*
     * Show type depends on screen size.
     * CENTER types show the popup horizontally centered.
     */
    public static final int SHOW_PHONE = 0;
    public static final int SHOW_TABLET = 1;
    public static final int SHOW_PHONE_CENTER = 2;
    public static final int SHOW_TABLET_CENTER = 3;

    /**
     * Re-shows with the same type after a configuration change. The listener is removed around
     * dismiss, so the owner is not told the popup closed. If called before show, type -1 behaves
     * like SHOW_PHONE.
     */
    public void onConfigurationChanged() {
        super.setOnDismissListener(null);
        dismiss();
        super.setOnDismissListener(this.dismissListener);
        show(this.type);
    }

    /**
     * @param type - depending on screen size and center orientation
     */
    public void show(int type) {
        this.type = type;
        int screenOrientation = ViewUtils.getScreenOrientation(rootView.getContext());
        int width = ViewUtils.getScreenWidth(rootView.getContext());

        int pwidth;
        // Tablet types and landscape get 60% of the screen width, e.g. 1080 px gives 648 px.
        // Portrait phone types get the full width.
        if (type == SHOW_TABLET || type == SHOW_TABLET_CENTER || screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            pwidth = Math.round(width * 0.6f);
        } else {
            pwidth = Math.round(width);
        }

        int xOff = 0,
                yOff = ViewUtils.getAbsoluteTop(anchor) + anchor.getHeight(), // location of anchor on absolute y
                xPos = ViewUtils.getAbsoluteLeftRelativeToAppSpace(anchor);

        if (xPos > pwidth) {
            // these offsets are computed but the popup is always shown without a horizontal offset
            int relativeXPos = ViewUtils.getAbsoluteLeftRelativeToAppSpace(anchor); // location of anchor on x relative to app window
            int ppaddingLeft = anchor.getPaddingLeft();

            final int left = (relativeXPos + ppaddingLeft) + (anchor.getWidth() / 2); // left of the anchor
            final int center = ViewUtils.getScreenWidth(rootView.getContext()) / 2; // location of the center of the parent view

            final int absCenterDelta = (center - ViewUtils.getAbsoluteLeft(anchor)); // where is the center of window according to left of the anchor

            final int absQuarterLeftDelta = (center / 2) - (left - relativeXPos); // where is the "middle of the left part of window" according to left of the anchor
            final int relativeQuarterLeftDelta = ViewUtils.getAbsoluteLeftRelativeToAppSpace(anchor) - left - 2 * ppaddingLeft + (center / 2) - 16;
        }

        if (type == SHOW_TABLET_CENTER || type == SHOW_PHONE_CENTER) {
            showAtLocation(Gravity.TOP | Gravity.CENTER, xOff, yOff, R.style.Animations_GrowFromTop);
        } else {
            showAtLocation(Gravity.TOP | Gravity.LEFT, xOff, yOff, R.style.Animations_GrowFromTop);
        }
        // Runs after showAtLocation because rootView was inflated without a parent and has layout
        // params only once the popup has attached it.
        final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (fillScreenWidth) {
            layoutParams.width = pwidth;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(layoutParams);
    }
}
