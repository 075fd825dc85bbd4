/*
 * Shows a dialog with a message and an optional title, both string resources, and a single OK
 * button. The static showDialog overloads build the arguments through newInstance and show the
 * fragment under the caller's tag. onCreateDialog reads the resource ids back and leaves out
 * whichever part is missing. Pressing OK goes through BaseButtonCallback, so an activity or target
 * fragment that implements the listener interfaces gets onPositive with that tag.
 */
package cz.obrirel.sbrowser.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

public class OkDialogFragment extends BaseDialogFragment {
    public static final String TAG = OkDialogFragment.class.getName();

    private static final String KEY_MESSAGE_RES = "message_res";
    private static final String KEY_TITLE_RES = "title_res";

    private static OkDialogFragment newInstance(@StringRes int messageRes, String tag) {
        Bundle args = createBundleWithTag(tag);
        args.putInt(KEY_MESSAGE_RES, messageRes);
        OkDialogFragment fragment = new OkDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static OkDialogFragment newInstance(@StringRes int messageRes, @StringRes int titleRes, String tag) {
        Bundle args = createBundleWithTag(tag);
        args.putInt(KEY_MESSAGE_RES, messageRes);
        args.putInt(KEY_TITLE_RES, titleRes);
        OkDialogFragment fragment = new OkDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // R.string.empty marks a part as not set, whether the key is missing from the arguments or
        // that id was passed explicitly; either way the part is skipped. Example: the two-argument
        // showDialog never writes KEY_TITLE_RES, so titleRes equals R.string.empty and no title is
        // set.
        @StringRes int messageRes = getArguments().getInt(KEY_MESSAGE_RES, R.string.empty);
        @StringRes int titleRes = getArguments().getInt(KEY_TITLE_RES, R.string.empty);
        // The app's own R.string.ok labels the button here, not android.R.string.ok.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), 0)
                .setPositiveButton(R.string.ok, new BaseButtonCallback());

        if(titleRes != R.string.empty) {
            dialog.setTitle(titleRes);
        }

        if (messageRes != R.string.empty) {
            dialog.setMessage(messageRes);
        }

        return dialog.create();
    }

    public static void showDialog(@StringRes int messageRes, FragmentManager fragmentManager, String tag) {
        OkDialogFragment dialog = newInstance(messageRes, tag);
        dialog.show(fragmentManager, tag);
    }

    public static void showDialog(@StringRes int messageRes, @StringRes int titleRes, FragmentManager fragmentManager, String tag) {
        OkDialogFragment dialog = newInstance(messageRes, titleRes, tag);
        dialog.show(fragmentManager, tag);
    }

    public static void showDialog(@StringRes int messageRes, String tag, FragmentManager fragmentManager,
                                  Fragment targetFragment, int requestCode) {
        OkDialogFragment dialog = newInstance(messageRes, tag);
        // The target fragment lets BaseDialogFragment deliver onPositive and onDismiss to that
        // fragment as well as to the activity; requestCode is stored with it.
        dialog.setTargetFragment(targetFragment, requestCode);
        dialog.show(fragmentManager, tag);
    }
}
