/*
 * Routes a dialog button click to PreferencesFragment$6.confirmDeleteDownloads, passing along the
 * activity given at construction, the dialog and the index of the pressed button.
 */
package cz.obrirel.sbrowser.preferences;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

	public final Activity activity;

	public DialogButtonClickListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		PreferencesFragment$6.confirmDeleteDownloads(this.activity, dialog, which);
	}
}
