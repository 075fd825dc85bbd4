/*
 * Shows an alert dialog whose content comes from a parcelable DialogLiveData object. showDialog
 * stores the object and its tag in the fragment arguments. onCreateDialog reads the object back,
 * lets it fill an AlertDialog.Builder, then adds an OK button wired to BaseButtonCallback, so a
 * click reaches the listeners through onPositive with that tag.
 */
package cz.obrirel.sbrowser.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.common.livedata.DialogLiveData;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

public class DialogLiveDataDialogFragment extends BaseDialogFragment {
    private static final String DIALOG_LIVE_DATA_KEY = "dialog_live_data";

    public static void showDialog(FragmentManager supportFragmentManager,
                                  DialogLiveData dialogLiveData) {
        Bundle args = BaseDialogFragment.createBundleWithTag(dialogLiveData.getTag());
        // The object is kept in the arguments rather than in a field, so it is still there when
        // the framework recreates the fragment.
        args.putParcelable(DIALOG_LIVE_DATA_KEY, dialogLiveData);

        DialogLiveDataDialogFragment fragment = new DialogLiveDataDialogFragment();
        fragment.setArguments(args);
        fragment.show(supportFragmentManager, dialogLiveData.getTag());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(DIALOG_LIVE_DATA_KEY)) {
            DialogLiveData liveData = getArguments().getParcelable(DIALOG_LIVE_DATA_KEY);
            // Theme 0 makes the builder use the context's default alert dialog theme.
            AlertDialog.Builder dialog = liveData.buildDialog(new AlertDialog.Builder(getContext(), 0));
            return dialog
                    .setPositiveButton(android.R.string.ok, new BaseButtonCallback())
                    .create();
        }

        // Reached only when the arguments lack the object; the superclass dialog is returned
        // without any DialogLiveData content or OK button.
        return super.onCreateDialog(savedInstanceState);
    }
}
