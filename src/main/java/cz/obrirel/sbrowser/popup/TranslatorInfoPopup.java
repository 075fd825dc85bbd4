/*
 * Shows an arrow popup of translator information with one confirm button; the texts come from the
 * layout, and only the typefaces are set in code. Tapping confirm runs submitListener, then
 * dismissListener once by hand. It clears the popup's dismiss listener before dismissing so the
 * dismissal is not reported twice.
 */
package cz.obrirel.sbrowser.popup;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

public class TranslatorInfoPopup {

    /**
     * Both listeners are called without null checks on confirm, so callers must pass non-null
     * ones.
     */
    public static ArrowPopup show(View v, boolean animate, final PopupWindow.OnDismissListener dismissListener, final SmartOnClickListener submitListener) {

        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        final View contentView = inflater.inflate(R.layout.popup_translator_info_layout, null);
        TextView txtTitle = (TextView) contentView.findViewById(R.id.title);
        TextView txtText = (TextView) contentView.findViewById(R.id.msg);
        TextView btnOk = (TextView) contentView.findViewById(R.id.confirm_btn);


        Typeface tfReg = TypefaceHelper.get(v.getContext(), "Roboto-Regular");
        Typeface tfMed = TypefaceHelper.get(v.getContext(), "Roboto-Medium");

        txtTitle.setTypeface(tfMed);
        txtText.setTypeface(tfReg);
        btnOk.setTypeface(tfMed);

        final ArrowPopup ap = new ArrowPopup(v, contentView, ArrowPopup.PopupType.TRANSLATOR);
        // The popup is stored on the button so the click handler can reach it from the clicked
        // view.
        btnOk.setTag(ap);
        btnOk.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof ArrowPopup) {
                    submitListener.onClick(v);
                    // Order matters: submit first, then the dismiss callback, then the listener is
                    // cleared before dismiss() so it cannot fire again.
                    dismissListener.onDismiss();
                    ArrowPopup p = (ArrowPopup) tag;
                    p.setOnDismissListener(null);
                    p.dismiss();
                }
            }
        });
        // Outside dismissals reach the caller only through this registration.
        ap.setOnDismissListener(dismissListener);
        ap.show(
                animate
                        ? 1
                        : 0);
        return ap;
    }
}
