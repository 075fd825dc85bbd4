/*
 * Shows a non-cancelable alert after a two-factor request has been denied, with its message chosen
 * by an action string. showDialog stores the action in the fragment arguments, and onCreateDialog
 * reads it back to build the view. Both buttons, one for the password option and one for OK, use
 * the base class's BaseButtonCallback.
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

public class ChangePwdDialogFragment extends cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment
{
	private static final String KEY_CUSTOM_ACTION = "key_custom_action";
	
	/**
	 * "new_device" and "unpair" share the unknown-device message and "login" has its own. Any
	 * other action, including the empty default, leaves the message empty.
	 */
	private String createContentText(String action)
	{
		String content;
		
		switch (action)
		{
            case "new_device":
            case "unpair":
                content = getString(R.string.two_fa_push_notification_alert_action_deny_unknown);
                break;
            case "login":
                content =  getString(R.string.two_fa_push_notification_alert_action_deny_login);
                break;
            default:
                content =  "";
                break;
		}
		
		return content;
	}
	
	private View createCustomView(String action)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_2fa_change_pwd, null);
		
		TextView txtMsg = view.findViewById(R.id.txt_msg);
		txtMsg.setText(createContentText(action));

		return view;
	}
	
	public static void showDialog(String action, FragmentManager fm, String tag)
	{
		// A fragment already registered under this tag counts as the dialog being shown, so a
		// repeated call does nothing.
		if(fm.findFragmentByTag(tag) != null) return;

		Bundle bundle = cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment.createBundleWithTag(tag);
		bundle.putString(KEY_CUSTOM_ACTION, action);

		ChangePwdDialogFragment df = new ChangePwdDialogFragment();
		df.setArguments(bundle);
		df.show(fm, tag);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Without the action argument, the base class builds the dialog.
		if(getArguments() != null && getArguments().containsKey(KEY_CUSTOM_ACTION)) {
			// Cancelability is switched off on both the fragment and the builder, so back presses
			// and outside touches leave the dialog open.
			setCancelable(false);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
			builder.setCancelable(false);

			return builder
					.setTitle(R.string.two_fa_push_notification_alert_request_deny_title)
					.setView(createCustomView(getArguments().getString(KEY_CUSTOM_ACTION, "")))
					.setPositiveButton(R.string.two_fa_push_notification_alert_request_deny_button_password, new BaseButtonCallback())
					.setNegativeButton(R.string.two_fa_push_notification_alert_request_deny_button_ok, new BaseButtonCallback())
					.create();
		}

		return super.onCreateDialog(savedInstanceState);
	}

}
