/*
 * Shows the porn-mode confirmation popup below an anchor view and reports confirmation and
 * dismissal to the caller. The confirm button finds its popup through its view tag.
 */
package cz.obrirel.sbrowser.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

public class PornModePopup {

    /**
     * Shows the popup centered below the anchor. Confirming calls submitListener, then
     * dismissListener, then dismiss, which does not fire dismissListener again.
     */
    public static ArrowPopup show(
            View anchor,
            Integer xOffset,
            boolean isTablet,
            PopupWindow.OnDismissListener dismissListener,
            SmartOnClickListener submitListener) {

        View layout = LayoutInflater.from(anchor.getContext())
                .inflate(R.layout.popup_porn_mode, null);

        TextView titleProStudenty = (TextView) layout.findViewById(R.id.text_popup_porn_title);
        TextView textProStudenty = (TextView) layout.findViewById(R.id.text_popup_porn_content);
        MaterialButton btnConfirm = (MaterialButton) layout.findViewById(R.id.btn_popup_porn_confirm);

        // The six-argument constructor makes the popup focusable, with a transparent background
        // and the computed fill width.
        ArrowPopup pw = new ArrowPopup(anchor, xOffset, layout, ArrowPopup.PopupType.PORN_MODE, false, true);

        // The click handler reads the popup back from this tag; if the tag is not an ArrowPopup, a
        // click does nothing.
        btnConfirm.setTag(pw);
        btnConfirm.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                final Object tag = v.getTag();
                if (tag instanceof ArrowPopup) {
                    // Both listeners are called without null checks, so callers must pass non-null
                    // ones.
                    submitListener.onClick(v);
                    dismissListener.onDismiss();
                    ((ArrowPopup) tag).setOnDismissListener(null);
                    ((ArrowPopup) tag).dismiss();
                }
            }
        });

        pw.setOnDismissListener(dismissListener);
        pw.show(isTablet ? ArrowPopup.SHOW_TABLET_CENTER : ArrowPopup.SHOW_PHONE_CENTER);
        return pw;
    }
}
