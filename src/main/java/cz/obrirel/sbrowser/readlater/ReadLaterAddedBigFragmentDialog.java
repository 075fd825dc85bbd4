/*
 * Shows a one-time dialog confirming that a page was saved for reading later, with wording for
 * either a video page or an article. showDialog puts the video flag into the arguments bundle, and
 * onCreateDialog reads it back to pick the text. The dialog cannot be cancelled, so its submit
 * button, which calls dismiss, is the intended way to close it. show adds the fragment through a
 * BackStackRecord and logs any IllegalStateException instead of throwing.
 */
package cz.obrirel.sbrowser.readlater;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import unnamed.DialogBuilder;
import unnamed.ThemedDialogBuilder;

public class ReadLaterAddedBigFragmentDialog extends BaseDialogFragment {

    public static final String TAG = "ReadLaterAddedBig";

    /**
     * Bundle key written by showDialog and read in onCreateDialog; both must use this same
     * constant.
     */
    private static String IS_URL_VIDEO_PAGE_KEY = "is_url_video_page";

    public static void showDialog(FragmentManager fragmentManager, boolean isUrlVideoPage) {
        final Bundle args = createBundleWithTag(TAG);
        args.putBoolean(IS_URL_VIDEO_PAGE_KEY, isUrlVideoPage);

        final ReadLaterAddedBigFragmentDialog dialog = new ReadLaterAddedBigFragmentDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_read_later_add_big, null);
        TextView txtReadLaterAddedBigText = dialogView.findViewById(R.id.txt_read_later_added_big_text);
        TextView btnReadLaterAddedBigSubmit = dialogView.findViewById(R.id.btn_read_later_added_big_submit);

        // A missing flag defaults to false, so the article text is shown.
        boolean isUrlVideoPage = getArguments().getBoolean(IS_URL_VIDEO_PAGE_KEY, false);
        int textResource = isUrlVideoPage ? R.string.favorites_read_later_added_big_text_video : R.string.favorites_read_later_added_big_text_article;

        txtReadLaterAddedBigText.setText(textResource);
        btnReadLaterAddedBigSubmit.setOnClickListener(this::dismissOnClick);

        // Cancelable is turned off on the builder's params before build(), and outside touches are
        // turned off after, so neither a back press nor a tap outside closes the dialog.
        DialogBuilder builder = new ThemedDialogBuilder(getContext(), 0).withView(dialogView);
        // not cancelable
        builder.params.cancelable = false;
        Dialog dialog = builder.build();

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            BackStackRecord ft = new BackStackRecord(manager);
            ft.doAddOp(0, this, tag, 1);
            ft.j(true, true);
        } catch (IllegalStateException e) {
            Timber.w("Dialog was in illegal state", e);
        }
    }

    private void dismissOnClick(View target) {
        dismiss();
    }

}
