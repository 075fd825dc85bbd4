/*
 * Shows a general alert dialog whose title, message and up to three button labels are plain
 * strings. Callers fill the nested Builder, whose show methods pack the values and the tag into an
 * argument Bundle. onCreate copies them back into fields, and onCreateDialog turns the fields into
 * an AlertDialog. All buttons share BaseButtonCallback, so clicks reach the activity or target
 * fragment as onPositive, onNeutral or onNegative with the tag. onCreate rereads the arguments
 * each time, so the values survive fragment recreation.
 */
package cz.obrirel.sbrowser.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

public class UniversalDialogFragment extends BaseDialogFragment {
    public static final String TAG = UniversalDialogFragment.class.getName();

    private static final String KEY_CONTENT = "content";
    private static final String KEY_NEGATIVE_TEXT = "negative_text";
    private static final String KEY_NEUTRAL_TEXT = "neutral_text";
    private static final String KEY_POSITIVE_TEXT = "positive_text";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_MULTILINE = "title_multiline";
    private static final String KEY_IS_CANCELABLE = "is_cancelable";

    /**
     * These copies of the argument values hold their Java defaults (null, false) until onCreate
     * fills them.
     */
    private boolean isCancelable;
    private String content;
    private String negativeText;
    private String neutralText;
    private String positiveText;
    private String title;
    private boolean titleMultiline;

    /**
     * Collects the dialog settings. Any text left unset stays null, and cancelable defaults to
     * true, the same fallback onCreate uses when the key is missing.
     */
    public static class Builder {
        private String content = null;
        private String negativeText = null;
        private String neutralText = null;
        private String positiveText = null;
        private String title = null;
        private boolean titleMultiline = false;
        private boolean isCancelable = true;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNeutralText(String neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setMultilineTitle(boolean titleMultiline) {
            this.titleMultiline = titleMultiline;
            return this;
        }

        /**
         * Null strings are stored as they are, and onCreate reads them back as null because its
         * default is also null.
         */
        private Bundle createBundle(String tag) {
            Bundle args = BaseDialogFragment.createBundleWithTag(tag);
            args.putString(KEY_CONTENT, content);
            args.putString(KEY_TITLE, title);
            args.putString(KEY_NEGATIVE_TEXT, negativeText);
            args.putString(KEY_POSITIVE_TEXT, positiveText);
            args.putString(KEY_NEUTRAL_TEXT, neutralText);
            args.putBoolean(KEY_IS_CANCELABLE, isCancelable);
            args.putBoolean(KEY_TITLE_MULTILINE, titleMultiline);
            return args;
        }

        public void show(FragmentManager fragmentManager, String tag) {
            UniversalDialogFragment fragment = UniversalDialogFragment.create(createBundle(tag));
            fragment.show(fragmentManager, tag);
        }

        /**
         * Also sets a target fragment, so BaseDialogFragment delivers button and dismiss events to
         * that fragment besides the activity.
         */
        public void show(String tag, FragmentManager fragmentManager, Fragment targetFragment, int targetRequestCode) {
            UniversalDialogFragment fragment = UniversalDialogFragment.create(createBundle(tag));
            fragment.setTargetFragment(targetFragment, targetRequestCode);
            fragment.show(fragmentManager, tag);
        }
    }

    /**
     * Accepts a ready Bundle. Keys missing from it fall back to null texts, a single-line title
     * and a cancelable dialog.
     */
    public static UniversalDialogFragment create(Bundle args) {
        return newInstance(args);
    }

    private static UniversalDialogFragment newInstance(Bundle args) {
        UniversalDialogFragment fragment = new UniversalDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the fields keep their Java defaults, so isCancelable ends up false
        // here, unlike the true used when only the key is absent.
        if (args != null) {
            positiveText = args.getString(KEY_POSITIVE_TEXT, null);
            negativeText = args.getString(KEY_NEGATIVE_TEXT, null);
            neutralText = args.getString(KEY_NEUTRAL_TEXT, null);
            title = args.getString(KEY_TITLE, null);
            titleMultiline = args.getBoolean(KEY_TITLE_MULTILINE, false);
            content = args.getString(KEY_CONTENT, null);
            isCancelable = args.getBoolean(KEY_IS_CANCELABLE, true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's cancelable flag, not the one on AlertDialog.Builder, decides whether the
        // back press or an outside touch closes the dialog.
        setCancelable(isCancelable);
        // Example: setMultilineTitle(true) selects R.style.AlertDialogMultiline as the dialog
        // theme; otherwise R.style.AlertDialog is used.
        final int dialogStyle = (titleMultiline ? R.style.AlertDialogMultiline : R.style.AlertDialog);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext(), dialogStyle).setTitle(title);
        // message is written straight into the builder's parameters
        dialogBuilder.setMessage(content);
        // AlertDialog hides a button whose label is null or empty, so only the buttons the caller
        // labelled appear.
        dialogBuilder.setPositiveButton(positiveText, new BaseButtonCallback());
        dialogBuilder.setNeutralButton(neutralText, new BaseButtonCallback());
        dialogBuilder.setNegativeButton(negativeText, new BaseButtonCallback());
        return dialogBuilder.create();
    }
}
