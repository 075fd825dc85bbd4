/*
 * Shows a password prompt that the user cannot dismiss by tapping outside or pressing back. On OK
 * it hashes the trimmed entry with Utils.strToMD5 and passes only that hash to the hosting
 * activity through IOnSubmitPwdSyncListener. Text typed so far survives recreation:
 * onSaveInstanceState stores it, and onCreateDialog reads it back into a fresh field built by
 * createInputPwdEditText. If the activity does not implement the listener, a non-fatal exception
 * is logged and the base class dialog is shown instead.
 */
package cz.obrirel.sbrowser.synchro.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.view.BrowserEditText;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

public class VerifyPwdDialogFragment extends BaseDialogFragment {

	/**
	 * Bundle key for the not yet submitted password text that is carried across recreation.
	 */
	private static final String KEY_CURRENTLY_FILLED_PWD = "confirm_state";

	/**
	 * Only assigned when the activity implements the listener, so it can still be null when
	 * onSaveInstanceState runs.
	 */
	private BrowserEditText editPwd = null;

	/**
	 * The same tag goes into the arguments via createBundleWithTag and is used for the fragment
	 * transaction.
	 */
	public static void showDialog(@NonNull final FragmentManager manager, @NonNull final String tag) {
		VerifyPwdDialogFragment d = new VerifyPwdDialogFragment();
		d.setArguments(createBundleWithTag(tag));
		d.show(manager, tag);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (editPwd != null) {
			outState.putString(KEY_CURRENTLY_FILLED_PWD, editPwd.getText()
				.toString());
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		setCancelable(false); //nemuzou zavrit dialog
		final Dialog result;
		// The listener is resolved once here and captured by the button callback below.
		if (getActivity() instanceof IOnSubmitPwdSyncListener) {
			final IOnSubmitPwdSyncListener listener = (IOnSubmitPwdSyncListener) getActivity();

			String currentlyFilledPwd = "";
			// On first show there is no saved state, so the field starts empty.
			if (savedInstanceState != null) {
				currentlyFilledPwd = savedInstanceState.getString(KEY_CURRENTLY_FILLED_PWD, "");
			}

			editPwd = createInputPwdEditText(currentlyFilledPwd);

			MaterialDialog dialog = new MaterialDialog.Builder(getContext()).title(R.string.synchro_enter_pwd_standalone)
				.customView(editPwd, true)
				.positiveText(R.string.ok)
				.neutralText(R.string.cancel)
				.callback(new BaseDialogFragment.BaseButtonCallback() {
					@Override
					public void onPositive(final MaterialDialog dialog) {
						super.onPositive(dialog);
						// Trimming means "abc " and "abc" give the same hash, and the listener
						// never receives the plain text.
						final String md5Password = Utils.strToMD5(editPwd.getText()
							.toString()
							.trim());
						listener.onSubmitted(md5Password);
					}
				}).build();

			result = dialog;
			// Makes the soft keyboard appear as soon as the dialog is shown.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		} else {
			Exception e = new UnsupportedOperationException("Activity doesn't implement IOnSubmitPwdSyncListener.");
			Analytics.logNonFatalException(e);

			// Fallback with no password field, so editPwd stays null.
			result = super.onCreateDialog(savedInstanceState);
		}
		return result;
	}

	@NonNull
	private BrowserEditText createInputPwdEditText(@NonNull final String currentlyFilledPwd) {
		BrowserEditText editPwd;
		editPwd = new BrowserEditText(getContext());
		editPwd.setSingleLine(true);
		editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPwd.setText(currentlyFilledPwd);
		// Puts the cursor after any restored text, so 5 restored characters give cursor position
		// 5.
		editPwd.setSelection(editPwd.getText().length());
		return editPwd;
	}

	/**
	 * Implemented by the hosting activity, which receives the hashed password.
	 */
	public interface IOnSubmitPwdSyncListener {
		void onSubmitted(@NonNull final String pwd);
	}
}
