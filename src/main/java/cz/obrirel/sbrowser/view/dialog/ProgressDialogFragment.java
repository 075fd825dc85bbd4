/*
 * Shows and hides a single non-cancelable wait dialog, found in the FragmentManager by the fixed
 * TAG. The show methods add a new instance only when nothing is registered under TAG, so repeated
 * calls leave one dialog; hide and isShowingProgress look it up by the same TAG. The fragment is
 * created without arguments, so BaseDialogFragment falls back to its own TAG, and that is the tag
 * an IOnDismissListener receives.
 */
package cz.obrirel.sbrowser.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

public class ProgressDialogFragment extends BaseDialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getName();

    public static void hide(FragmentManager fragmentManager) {
        // The cast assumes that whatever is registered under TAG is a ProgressDialogFragment,
        // which holds as long as only this class uses the tag.
        Fragment existingDialog = fragmentManager.findFragmentByTag(TAG);
        if (existingDialog != null) {
            ((ProgressDialogFragment) existingDialog).dismiss();
        }
    }

    /**
     * Hides progress dialog without potentially throwing {@link IllegalStateException}
     * when the state has already been saved.
     */
    public static void hideWithAllowingStateLoss(FragmentManager fragmentManager) {
        Fragment existingDialog = fragmentManager.findFragmentByTag(TAG);
        if (existingDialog != null) {
            ((ProgressDialogFragment) existingDialog).dismissAllowingStateLoss();
        }
    }

    /**
     * Reports whether the fragment is registered, not whether its dialog is currently visible.
     */
    public static boolean isShowingProgress(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) != null;
    }

    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) == null) {
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            // showNow commits synchronously, so a second call right after this one already finds
            // the fragment under TAG and adds nothing.
            progressDialogFragment.showNow(fragmentManager, ProgressDialogFragment.TAG);
        }
    }

    public static void showImmediately(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) == null) {
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            progressDialogFragment.showNow(fragmentManager, ProgressDialogFragment.TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancel turned off, the back press and outside touches do not close the dialog; it
        // goes away through hide or hideWithAllowingStateLoss.
        setCancelable(false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), 0);
        String message = getString(R.string.wait);
        // message is written straight into the builder's parameters
        dialogBuilder.setMessage(message);
        return dialogBuilder.create();
    }
}
