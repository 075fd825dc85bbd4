/*
 * Shows a non-cancelable dialog with a PIN taken from the fragment arguments, its characters
 * spaced apart, and a single OK button handled by the base class callback. showDialog puts the PIN
 * into the argument bundle, and onCreateDialog reads it back while building the view.
 */
package cz.obrirel.sbrowser.tfa.resolving;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

public class PinDialogFragment extends cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment
{
	private static final String KEY_PIN = "pin";

	private View createCustomView()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_text_and_pin, null);

		TextView txtPinMsg = view.findViewById(R.id.text_pin_msg);
		TextView txtPin = view.findViewById(R.id.text_pin);

		String pin = getArguments().getString(KEY_PIN);

		// Each character is followed by a space and the trailing space is trimmed, so 1234 becomes
		// 1 2 3 4 and an empty PIN gives empty text.
		StringBuilder separatedPinSB = new StringBuilder();

		for(char c : pin.toCharArray()) {
			separatedPinSB.append(c);
			separatedPinSB.append(' ');
		}

		txtPin.setText(separatedPinSB.toString().trim());

		return view;
	}

	public static void showDialog(String pin, FragmentManager fm, String tag)
	{
		Bundle bundle = cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment.createBundleWithTag(tag);
		bundle.putString(KEY_PIN, pin);

		PinDialogFragment df = new PinDialogFragment();
		df.setArguments(bundle);
		df.show(fm, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Turned off on both the fragment and the builder, so only the OK button closes the
		// dialog.
		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
		builder.setCancelable(false);

		return builder
				.setTitle(R.string.two_fa_resolve_dialog_pin_title)
				.setPositiveButton(R.string.ok, new BaseButtonCallback())
				.setView(createCustomView())
				.create();
	}

}
