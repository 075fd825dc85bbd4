/*
 * Shows a Material dialog for choosing a favorites folder. The caller's folders are copied into a
 * new list with a synthetic root, titled from a string resource and at depth 0, placed at index 0.
 * The adapter ticks the current selection. A tap on a row goes through confirmSelection and
 * applySelection, which report the chosen folder (or null for the root) to the listener and close
 * the dialog. The cancel button closes the dialog without notifying anyone.
 */
package cz.obrirel.sbrowser.favorites;

import android.content.Context;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.Favorite;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FolderSelector {

    public interface FolderSelectorListener {
        void onFolderSelected(Favorite folder);
    }

    /**
     * Index which counts into the list that has the synthetic root at position 0.
     */
    public static void confirmSelection(FolderSelectorListener listener, ArrayList folders, DialogInterface dialog, int which) {
        applySelection(listener, folders, dialog, which);
    }

    /**
     * The listener may be null, in which case the dialog is still dismissed.
     */
    private static void applySelection(FolderSelectorListener listener, List folders, DialogInterface dialog, int which) {
        if (listener != null) {
            // which is a position in the list that holds the synthetic root. Position 0 reports
            // null, meaning the root. Position 2 returns entry 2 of that list, which is the second
            // folder the caller passed.
            if (which > 0) {
                listener.onFolderSelected((Favorite) folders.get(which));
            } else {
                listener.onFolderSelected(null);
            }
        }

        dialog.dismiss();
    }

    public static void show(Context context, List<Favorite> folders, Favorite selectedFolder, FolderSelectorListener listener) {
        Favorite fakeRootFolder = new Favorite();
        fakeRootFolder.setTitle(context.getString(R.string.favourite_favourites));
        fakeRootFolder.setDepth(0);

        ArrayList<Favorite> fakeFoldersList = new ArrayList();

        fakeFoldersList.addAll(folders);
        // The root is inserted into the copy, so the caller's list is left unchanged and each real
        // folder sits one position later.
        fakeFoldersList.add(0, fakeRootFolder);

        // No adapter listener is supplied; choices are handled by the dialog's item callback
        // below.
        FolderSelectorAdapter adapter = new FolderSelectorAdapter(context, null);
        adapter.setData(fakeFoldersList, selectedFolder);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.favourites_folder_choose);
        builder.setAdapter(adapter, (dialog, which) -> confirmSelection(listener, fakeFoldersList, dialog, which));
        builder.setNegativeButton(R.string.cancel, null).show();
    }
}
