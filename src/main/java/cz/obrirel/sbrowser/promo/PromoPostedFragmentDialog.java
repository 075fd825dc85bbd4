/*
 * Shows a one-button dialog that the user can close only with that button, with an optional
 * message passed through fragment arguments.
 */
package cz.obrirel.sbrowser.promo;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PromoPostedFragmentDialog extends BaseDialogFragment {

	public static final String TAG = PromoPostedFragmentDialog.class.getName();
	private static final String KEY_MESSAGE_RES = "message_res";

	/**
	 * The clicked view is ignored; the call only dismisses the given dialog.
	 */
	public static void dismissDialog(AlertDialog dialog, View view) {
		dialog.dismiss();
	}

	public static PromoPostedFragmentDialog newInstance(String message) {
		// The message goes into a bundle built with this class's TAG and set as fragment
		// arguments, so it is still there after fragment recreation.
		final Bundle bundle = createBundleWithTag(TAG);
		bundle.putString(KEY_MESSAGE_RES, message);

		final PromoPostedFragmentDialog dialog = new PromoPostedFragmentDialog();
		dialog.setArguments(bundle);

		return dialog;
	}

	public static void showDialog(FragmentManager fragmentManager, String message) {
		PromoPostedFragmentDialog dialog = newInstance(message);
		dialog.show(fragmentManager, TAG);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View promoPostedLayout = inflater.inflate(R.layout.dialog_promo_posted, null);
		Button promoPostedButton = promoPostedLayout.findViewById(R.id.btn_read_later_added_big_submit);
		TextView dialogText = promoPostedLayout.findViewById(R.id.dialog_promo_text);
		TextView dialogTitle = promoPostedLayout.findViewById(R.id.dialog_promo_title);

		// A missing or empty message keeps the texts from the layout; a non-empty one replaces the
		// body text and sets the title to the error string.
		String dialogMessage = this.getArguments().getString(KEY_MESSAGE_RES, "");
		if (!TextUtils.isEmpty(dialogMessage)) {
			dialogText.setText(dialogMessage);
			dialogTitle.setText(getString(R.string.error));
		}
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.requireContext()).setView(promoPostedLayout);
		// not cancelable
		builder.setCancelable(false);
		AlertDialog promoPostedDialog = builder.create();

		// The listener is attached after create so it can capture the built dialog to dismiss.
		promoPostedButton.setOnClickListener(view -> dismissDialog(promoPostedDialog, view));

		// Together with setCancelable(false) above, this leaves the button as the only way to
		// close the dialog.
		promoPostedDialog.setCanceledOnTouchOutside(false);
		return promoPostedDialog;
	}

	@Override
	public void show(@NonNull FragmentManager fragmentManager, String tag) {
		try {
			// Commits allowing state loss so showing after the host's state was saved does not
			// throw; any IllegalStateException that still occurs is logged and the dialog is not
			// shown.
			fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			Timber.w("Dialog was in illegal state", e);
		}
	}
}
