/*
 * Lists saved credentials in a cancellable Material alert dialog, sitting between its adapter and
 * the caller's listener. Row taps are forwarded and then close the dialog. Remove taps are only
 * forwarded, and the caller then calls remove(Pwd), which drops the entry and closes the dialog
 * once nothing is left.
 */
package cz.obrirel.sbrowser.keychain.web;

import android.content.Context;

import cz.obrirel.sbrowser.keychain.R;
import cz.obrirel.sbrowser.model.Pwd;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class KeychainWebDialog implements KeychainWebListener {
    private final AlertDialog dialog;
    private final KeychainWebAdapter adapter;
    private final List<Pwd> items;
    private final KeychainWebListener listener;

    public KeychainWebDialog(Context context, List<Pwd> list, KeychainWebListener removeListener) {
        // This private copy is the list the adapter holds by reference, so remove edits what is
        // displayed without touching the caller's list.
        items = new ArrayList<>(list);
        listener = removeListener;

        // Passing this as the adapter's listener lets the dialog close itself after a row tap
        // before the caller is told.
        adapter = new KeychainWebAdapter(context, this);
        adapter.setData(items);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        builder.setTitle(R.string.keychain_title);
        // No dialog item listener is set, because taps are handled by the click listeners the
        // adapter attaches to each row.
        builder.setAdapter(adapter, null);
        MaterialAlertDialogBuilder cancelBuilder = builder.setNegativeButton(R.string.cancel, null);
        cancelBuilder.setCancelable(true);
        dialog = cancelBuilder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onPassClick(Pwd pwd) {
        if (listener != null) {
            listener.onPassClick(pwd);
        }

        // The dialog closes after forwarding, even when no listener is set.
        dismiss();
    }

    @Override
    public void onPassRemoveClick(Pwd pwd) {
        if (listener != null) {
            listener.onPassRemoveClick(pwd);
        }
    }

    /**
     * The item must be in the list. setData is called with the same list reference so that
     * notifyDataSetChanged redraws the rows.
     */
    public void remove(Pwd item) {
        int i = items.indexOf(item);
        items.remove(i);

        adapter.setData(items);

        if (items.isEmpty()) {
            dismiss();
        }
    }
}
