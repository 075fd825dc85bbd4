/*
 * Shows a drop-down account menu under an anchor view, with email, account and logout entries
 * colored from a skin. The constructor inflates the layout, applies the skin, and wires each entry
 * to call the listener and then dismiss. The email entry is hidden when the user info's
 * hasSeznamEmail flag is false. onConfigurationChanged closes and reopens the popup without firing
 * the dismiss listener, which is why setOnDismissListener keeps its own copy.
 */
package cz.obrirel.sbrowser.popup;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.homepage.api.HhpSkinInfo;
import cz.obrirel.sbrowser.homepage.api.HhpUserInfo;
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow;
import cz.obrirel.sbrowser.view.ViewUtils;

public class HhpPopup extends BetterPopupWindow {
    private View rootView;
    private ViewGroup contentLayout;

    private TextView emailBtn;
    private TextView accountBtn;
    private TextView logoutBtn;
    private View divider;

    private HhpPopupListener listener = null;
    /**
     * Copy of the dismiss listener so that onConfigurationChanged can detach it and attach it
     * again.
     */
    private PopupWindow.OnDismissListener dismissListener = null;

    public interface HhpPopupListener{

        void onHhpPopupEmail();
        void onHhpPopupAccout();
        void onHhpPopupLogout();

    }

    /**
     * Create a new HhpPopup.
     *
     * @param anchor the view that the popup will be displaying below
     */
    public HhpPopup(
            View anchor,
            HhpUserInfo userInfo,
            HhpSkinInfo skin,
            final HhpPopupListener listener
    ) {
        super(anchor);

        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        rootView = inflater.inflate(R.layout.popup_hhp_layout, null);

        contentLayout = (ViewGroup)rootView.findViewById(R.id.content_placeholder);
        emailBtn = (TextView)rootView.findViewById(R.id.popup_email);
        accountBtn = (TextView)rootView.findViewById(R.id.popup_account);
        logoutBtn = (TextView)rootView.findViewById(R.id.popup_logout);
        divider = rootView.findViewById(R.id.popup_divider);

        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

        emailBtn.setTypeface(font);
        accountBtn.setTypeface(font);
        logoutBtn.setTypeface(font);

        // Needs the views found above, since it colors them and the content background.
        setSkin(skin);

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler reads the constructor's final listener parameter, so a null
                // listener only skips the callback and the popup still dismisses.
                if (listener != null)
                    listener.onHhpPopupEmail();

                dismiss();
            }
        });

        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onHhpPopupAccout();

                dismiss();
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onHhpPopupLogout();

                dismiss();
            }
        });

        // A null userInfo leaves the email entry shown; GONE also removes the entry's space from
        // the menu.
        if (userInfo != null && !userInfo.hasSeznamEmail) {
            emailBtn.setVisibility(View.GONE);
        }

        setContentView(rootView);
    }

    public void show() {
        // Opens below the anchor, shifted 12 dp upward after conversion to pixels for the current
        // display density.
        showLikePopDownMenu(
                0,
                -(ViewUtils.convetrDpToPx(rootView.getContext(), 12.0F))
        );
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    public void onConfigurationChanged() {
        // Detached so that a dismiss done only to re-layout does not notify the listener; it is
        // reattached before show.
        super.setOnDismissListener(null);
        dismiss();
        super.setOnDismissListener(dismissListener);
        show();
    }

    private void setSkin(HhpSkinInfo skin) {
        emailBtn.setTextColor(skin.linkColor.toInt());
        accountBtn.setTextColor(skin.linkColor.toInt());
        logoutBtn.setTextColor(skin.actionColor.toInt());

        divider.setBackgroundColor(skin.popupBorderColor.toInt());

        try {
            // Assumes the content background is a GradientDrawable. On any other type the cast
            // fails and the error is logged, so the text and divider colors stay set but the
            // layout keeps its own border and fill.
            GradientDrawable drawable = (GradientDrawable)contentLayout.getBackground();
            // The border is 1 dp wide in the skin border color, the same color as the divider.
            drawable.setStroke(
                    ViewUtils.convetrDpToPx(rootView.getContext(), 1.0F),
                    skin.popupBorderColor.toInt()
            );

            drawable.setColor(skin.popupBgColor.toInt());
        }
        catch(ClassCastException ex) {
            Analytics.logNonFatalException(ex);
        }
    }
}
