/*
 * Builds and shows an arrow popup with a promo's title and description and an OK button, and
 * reports dismissal and OK taps to an optional listener. The content view is inflated, filled and
 * restyled. It is then wrapped in an ArrowPopup that the OK handler reaches through the button's
 * tag.
 */
package cz.obrirel.sbrowser.popup;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyPromo;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

public class KrastyInfoPopup {

    /**
     * listener may be null, and both callbacks are then skipped; animate picks the show argument,
     * 1 when true and 0 when false.
     */
    public static ArrowPopup show(View v, KrastyPromo krapPromo, boolean animate, final KrastyInfoPopupListener listener) {
        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        final View contentView = inflater.inflate(R.layout.krasty_info, null);
        TextView txtTitle = contentView.findViewById(R.id.txt_krasty_info_title);
        TextView txtText = contentView.findViewById(R.id.txt_krasty_info_text);
        TextView btnOk = contentView.findViewById(R.id.btn_krasty_info_ok);

        txtTitle.setText(krapPromo.title);
        txtText.setText(krapPromo.description);

        Typeface tfReg = TypefaceHelper.get(v.getContext(), "Roboto-Regular");
        Typeface tfMed = TypefaceHelper.get(v.getContext(), "Roboto-Medium");

        txtTitle.setTypeface(tfMed);
        txtText.setTypeface(tfReg);
        btnOk.setTypeface(tfMed);

        final ArrowPopup ap = new ArrowPopup(v, contentView, ArrowPopup.PopupType.KRASTY_INFO);

        // Stores the popup on the button so the click handler can reach it from the clicked view
        // alone.
        btnOk.setTag(ap);
        // Unlike the read-later and translator popups, this listener is not cleared before OK
        // dismisses the popup.
        ap.setOnDismissListener(() -> {
            if (listener != null) listener.onKrastyInfoPopupDismissed();
        });

        btnOk.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                Object tag = v.getTag();
                // The tag check guards the cast; OK is reported even if no popup is found on the
                // tag.
                if (tag instanceof ArrowPopup) {
                    ArrowPopup p = (ArrowPopup) tag;
                    p.dismiss();
                }
                if (listener != null) listener.onKrastyInfoPopupOkClicked();
            }
        });
        ap.show(animate ? 1 : 0);
        return ap;
    }

    public interface KrastyInfoPopupListener {

        void onKrastyInfoPopupDismissed();

        void onKrastyInfoPopupOkClicked();
    }

}
