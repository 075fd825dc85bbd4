/*
 * Shows an arrow popup explaining read-later, with a title chosen for video or article and one
 * submit button. Tapping submit runs submitListener, then calls dismissListener by hand. It then
 * detaches that listener before dismissing, so the dismiss callback runs only once. Any other
 * dismissal reaches dismissListener through the registration on the popup.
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

public class ReadLaterInfoPopup {
	/**
	 * Both listeners are called without null checks when submit is tapped, so callers must pass
	 * non-null ones.
	 */
	public static ArrowPopup show(View v, boolean animate, boolean isVideo, final PopupWindow.OnDismissListener dismissListener, final SmartOnClickListener submitListener) {
		
		LayoutInflater inflater = LayoutInflater.from(v.getContext());
    	final View contentView = inflater.inflate(R.layout.popup_read_later_info, null);
    	TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_read_later_info_title);
        TextView txtText = (TextView) contentView.findViewById(R.id.txt_read_later_info_text);
        TextView btnOk = (TextView) contentView.findViewById(R.id.btn_read_later_info_submit);
		
		// isVideo only chooses the title string; the body text keeps whatever the layout defines.
		txtTitle.setText(isVideo ? R.string.read_later_info_title_video : R.string.read_later_info_title_article);
    	Typeface tfMed = TypefaceHelper.get(v.getContext(), "Roboto-Medium");
    	Typeface tfReg = TypefaceHelper.get(v.getContext(), "Roboto-Regular");
    	
    	txtTitle.setTypeface(tfMed);
    	txtText.setTypeface(tfReg);
    	btnOk.setTypeface(tfMed);
    	
    	final ArrowPopup ap = new ArrowPopup(v, contentView, ArrowPopup.PopupType.READ_LATER);
    	// The popup is kept on the button's tag so the handler can dismiss it through the clicked
    	// view.
    	btnOk.setTag(ap);
    	btnOk.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                Object tag = v.getTag();
                if(tag instanceof ArrowPopup){
                    submitListener.onClick(v);
                    // Called by hand here, then unregistered, so dismiss() below does not report
                    // the dismissal a second time.
                    dismissListener.onDismiss();
                    ArrowPopup p = (ArrowPopup) tag;
                    p.setOnDismissListener(null);
                    p.dismiss();
                }
            }
        });
        // Dismissals not caused by submit reach the caller only through this registration.
        ap.setOnDismissListener(dismissListener);
        ap.show(
                animate
                        ? 1
                        : 0);
		return ap;
	}
}
