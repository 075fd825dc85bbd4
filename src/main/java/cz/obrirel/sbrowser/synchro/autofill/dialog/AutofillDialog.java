/*
 * Shows an AlertDialog that lists autofill entries through an AutofillDialogAdapater, with a title
 * and a cancel button whose clicks go to the listener passed in. The builder is set up once in the
 * constructor. Each show call loads new data into the same adapter and creates a fresh dialog, and
 * dismiss closes that dialog if one exists.
 */
package cz.obrirel.sbrowser.synchro.autofill.dialog;

import android.content.Context;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.synchro.autofill.AutofillData;

import java.util.List;

import androidx.appcompat.app.AlertDialog;

public class AutofillDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private final AutofillDialogAdapater adapter;

    public AutofillDialog(Context context, DialogInterface.OnClickListener listener) {
        adapter = new AutofillDialogAdapater(context);

        // Dialog with the form title and a cancel button
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, 0);
        dialogBuilder.setTitle(R.string.fill_form_title);
        dialogBuilder = dialogBuilder.setNegativeButton(R.string.cancel, listener);
        dialogBuilder.setCancelable(true);
        builder = dialogBuilder;
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public AutofillDialogAdapater getAdapter() {
        return adapter;
    }

    public void show(List<AutofillData> list) {
        adapter.setData(list);
        // No item click listener is passed here because each row's own click listeners, set by the
        // adapter, handle taps.
        builder.setAdapter(adapter, null);
        dialog = builder.create();
        dialog.show();
    }
}
