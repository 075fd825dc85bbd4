/*
 * Shows an alert dialog offering to add a two-factor device, with an add button and a not-now
 * button. Both showDialog overloads pass the same tag to createBundleWithTag for the arguments and
 * to FragmentManager.show, so the fragment can later be found by that tag. Each button gets its
 * own BaseButtonCallback.
 */
package cz.obrirel.sbrowser.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

/**
 * Non-cancelable dialog offering to add a device for two-factor authentication.
 */
public class AddTfaDeviceDialogFragment extends BaseDialogFragment {

    public static final String TAG = AddTfaDeviceDialogFragment.class.getSimpleName();

    public static void showDialog(FragmentManager manager) {
        AddTfaDeviceDialogFragment fragment = new AddTfaDeviceDialogFragment();
        fragment.setArguments(createBundleWithTag(TAG));
        fragment.show(manager, TAG);
    }

    /**
     * Same as the other overload, but with a tag chosen by the caller instead of TAG.
     */
    public static void showDialog(FragmentManager manager, String tag) {
        AddTfaDeviceDialogFragment fragment = new AddTfaDeviceDialogFragment();
        fragment.setArguments(createBundleWithTag(tag));
        fragment.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A theme id of 0 makes the builder use the context's default alert dialog theme.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), 0);
        dialog.setTitle(R.string.two_fa_unauthorized_alert_title);
        dialog.setMessage(R.string.two_fa_unauthorized_alert_message);
        // Each button gets a separate BaseButtonCallback instance, so the two buttons are told
        // apart only by whatever that callback receives.
        dialog.setPositiveButton(R.string.add, new BaseButtonCallback());
        dialog.setNegativeButton(R.string.not_now, new BaseButtonCallback());
        dialog.setCancelable(false);

        return dialog.create();
    }
}
