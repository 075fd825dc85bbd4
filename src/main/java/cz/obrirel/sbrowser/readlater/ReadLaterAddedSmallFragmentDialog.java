/*
 * Shows a short, full-width, untitled dialog confirming that a page was saved for reading later,
 * which closes itself after DIALOG_EXPIRATION_MILLIS. showDialog stores the video flag in the
 * arguments, and onCreateDialog uses it to choose the text. onStart stretches the window and
 * clears its background. onResume posts a timed dismissal on a shared static Handler and cancels
 * it when the dialog is dismissed. As in the large variant, show logs and swallows
 * IllegalStateException.
 */
package cz.obrirel.sbrowser.readlater;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.RunnableParam;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import unnamed.DialogBuilder;

public class ReadLaterAddedSmallFragmentDialog extends BaseDialogFragment {

    public static final String TAG = "ReadLaterAddedSmall";

    /**
     * One Handler shared by every instance, built with the no-argument constructor, so it posts to
     * the Looper of the thread that first loads this class.
     */
    private static final Handler handler = new Handler();

    private static String IS_URL_VIDEO_PAGE_KEY = "is_url_video_page";

    /**
     * 2000 ms, so the dialog closes about 2 seconds after each onResume unless it is dismissed
     * sooner.
     */
    public static final long DIALOG_EXPIRATION_MILLIS = 2000;

    public static void showDialog(FragmentManager fragmentManager, boolean isUrlVideoPage) {
        final Bundle args = createBundleWithTag(TAG);
        args.putBoolean(IS_URL_VIDEO_PAGE_KEY, isUrlVideoPage);

        final ReadLaterAddedSmallFragmentDialog dialog = new ReadLaterAddedSmallFragmentDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean isUrlVideoPage = getArguments().getBoolean(IS_URL_VIDEO_PAGE_KEY, false);
        int textResource = isUrlVideoPage ? R.string.favorites_read_later_added_small_video : R.string.favorites_read_later_added_small_article;

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_read_later_add_small, null, false);
        TextView txtReadLaterAddedSmallText = dialogView.findViewById(R.id.txt_read_later_added_small_text);
        txtReadLaterAddedSmallText.setText(textResource);

        Dialog dialog = new DialogBuilder(getContext())
                .setView(dialogView)
                .create();

        // Asks for no title area, so only the inflated layout is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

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

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The static handler keeps the runnable for up to 2 seconds, so it holds the dialog
            // only weakly and does not keep a discarded dialog alive.
            final WeakReference<Dialog> dialogWeakReference = new WeakReference<>(dialog);

            Runnable autoDismissRunnable = new RunnableParam<WeakReference<Dialog>>(dialogWeakReference) {
                @Override
                public void run(WeakReference<Dialog> unwrappedParam) {
                    // get() returns null once the dialog has been collected, and the isShowing
                    // check skips a dialog that has already closed.
                    if (unwrappedParam.get() != null) {
                        Dialog dialog = unwrappedParam.get();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            };

            // This listener replaces the one already on the dialog, so it calls the fragment's
            // onDismiss itself and then removes the pending runnable so that it cannot fire after
            // a manual dismiss.
            dialog.setOnDismissListener((DialogInterface.OnDismissListener) dialogInterface -> {
                onDismiss(dialogInterface);
                handler.removeCallbacks(autoDismissRunnable);
            });

            // The countdown starts at resume, not at creation.
            handler.postDelayed(autoDismissRunnable, DIALOG_EXPIRATION_MILLIS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full-width window with a transparent background
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The width matches the screen and the height wraps the content; the transparent
                // background leaves only the layout's own drawing visible.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

}
