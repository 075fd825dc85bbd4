/*
 * Inflates the anonymous-mode layout into an ArrowPopup, attaches the caller's dismiss listener
 * and shows it centered, using the tablet or phone variant per the flag.
 */
package cz.obrirel.sbrowser.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cz.obrirel.sbrowser.R;

public class AnonymousModePopup {

    public static ArrowPopup show(
            View anchor,
            Integer xOffset,
            boolean isTablet,
            PopupWindow.OnDismissListener dismissListener) {

        View layout = LayoutInflater.from(anchor.getContext())
                .inflate(R.layout.popup_anonymous_mode, null);
        // Transparent background, width filled to the computed popup width, and not focusable.
        ArrowPopup pw = new ArrowPopup(anchor, xOffset, layout, ArrowPopup.PopupType.ANONYMOUS_MODE, false, true, false);

        pw.setOnDismissListener(dismissListener);
        pw.show(isTablet ? ArrowPopup.SHOW_TABLET_CENTER : ArrowPopup.SHOW_PHONE_CENTER);
        return pw;
    }
}
