/*
 * Dialog fragment that returns a preset dialog when one has been assigned, otherwise a single
 * empty AlertDialog made on first use, and forwards cancel events to an optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class CustomDialogFragment extends androidx.fragment.app.DialogFragment {
    public AlertDialog alertDialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With no listener set, a cancel is simply ignored here.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // A dialog assigned from outside takes priority and skips the fallback setup below.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog;
        }
        // Only the fallback path turns off the fragment's own dialog showing.
        setShowsDialog(false);
        if (this.alertDialog == null) {
            Context context = getContext();
            // The fragment must be attached here so that getContext() returns a context.
            Preconditions2.checkNotNull(context);
            this.alertDialog = new AlertDialog.Builder(context).create();
        }
        return this.alertDialog;
    }
}
