/*
 * Forwards a dialog dismiss event to the fragment it was built with, passing the fragment's own
 * dialog rather than the one reported.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final androidx.fragment.app.i fragment;

    public DialogDismissListener(androidx.fragment.app.i fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        androidx.fragment.app.i target = this.fragment;
        Dialog currentDialog = target.mDialog;
        // Skips the callback when the fragment no longer holds a dialog.
        if (currentDialog != null) {
            target.onDismiss(currentDialog);
        }
    }
}
