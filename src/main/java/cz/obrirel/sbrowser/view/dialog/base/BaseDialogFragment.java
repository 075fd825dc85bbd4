/*
 * Base for the app's dialog fragments; it routes dialog events to listeners by a string tag.
 * createBundleWithTag puts the tag into the arguments, and onCreate reads it. Dismisses, button
 * presses and list selections are then forwarded with that tag to the hosting activity and to the
 * target fragment, each only if it implements the matching listener interface. Subclasses attach
 * BaseButtonCallback to their buttons to drive onPositive, onNeutral and onNegative.
 */
package cz.obrirel.sbrowser.view.dialog.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener;
import cz.obrirel.sbrowser.view.dialog.listener.IListItemSelectedListener;
import cz.obrirel.sbrowser.view.dialog.listener.IOnDismissListener;

import androidx.appcompat.app.AppCompatDialogFragment;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = BaseDialogFragment.class.getName();
    private static final String KEY_TAG = "tag";

    public static Bundle createBundleWithTag(String tag) {
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        return args;
    }

    /**
     * Identifies this dialog to the listeners; it is set in onCreate and is null until then.
     */
    protected String tag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This fallback applies when there are no arguments or no tag key; a fragment created
        // without createBundleWithTag reports BaseDialogFragment.TAG, not its own subclass TAG.
        String tag = TAG;

        if (getArguments() != null) {
            tag = getArguments().getString(KEY_TAG, tag);
        }

        this.tag = tag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The activity is notified first, then the target fragment; if both implement the
        // interface, both receive the same tag.
        if (getActivity() instanceof IOnDismissListener) {
            ((IOnDismissListener) getActivity()).onDismiss(tag);
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof IOnDismissListener) {
            ((IOnDismissListener) getTargetFragment()).onDismiss(tag);
        }

    }

    public void onNegative() {
        if (getActivity() instanceof IDialogActionCallbackListener) {
            ((IDialogActionCallbackListener) getActivity()).onNegative(tag);
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof IDialogActionCallbackListener) {
            ((IDialogActionCallbackListener) getTargetFragment()).onNegative(tag);
        }
    }

    public void onNeutral() {
        if (getActivity() instanceof IDialogActionCallbackListener) {
            ((IDialogActionCallbackListener) getActivity()).onNeutral(tag);
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof IDialogActionCallbackListener) {
            ((IDialogActionCallbackListener) getTargetFragment()).onNeutral(tag);
        }
    }

    public void onPositive() {
        if (getActivity() instanceof IDialogActionCallbackListener) {
            ((IDialogActionCallbackListener) getActivity()).onPositive(tag);
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof IDialogActionCallbackListener) {
            ((IDialogActionCallbackListener) getTargetFragment()).onPositive(tag);
        }
    }

    /**
     * Passes the chosen indices and their texts unchanged, together with the tag, to the same two
     * receivers.
     */
    public void onSelection(Integer[] which, CharSequence[] text) {
        if (getActivity() instanceof IListItemSelectedListener) {
            ((IListItemSelectedListener) getActivity()).onSelection(tag, which, text);
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof IListItemSelectedListener) {
            ((IListItemSelectedListener) getTargetFragment()).onSelection(tag, which, text);
        }
    }

    /**
     * An inner class, so each instance calls the on* methods of the fragment that created it.
     */
    public class BaseButtonCallback implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The BUTTON_* constants are negative (-1 positive, -2 negative, -3 neutral). A list
            // item click passes an index of 0 or more, so it matches none of them and is ignored.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                onNegative();
            }
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                onNeutral();
            }

            if (which == DialogInterface.BUTTON_POSITIVE) {
                onPositive();
            }
        }
    }
}
