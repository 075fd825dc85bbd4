/*
 * One dialog click listener reused for three confirmations. The kind chosen at construction picks
 * the handler, which receives the stored owner cast to its type, the stored index, the dialog and
 * the clicked button.
 */
package unnamed;

import android.content.DialogInterface;

import cz.obrirel.sbrowser.favorites.FavoritesFragment;
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsView;

/**
 * Dialog click listener that forwards to a confirmation handler selected by kind.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object owner;

    public final int index;

    public DialogClickListener(Object owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        DialogInterface dialog = dialogInterface;
        int index = this.index;
        switch (kind) {
            case 0:
                RecentPanelsView.onBatchDeleteConfirmed((RecentPanelsView)this.owner, index, dialog, which);
                return;
            case 1:
                RecentPanelsView.onDeleteOptionConfirmed((RecentPanelsView)this.owner, index, dialog, which);
                return;
            // Any kind other than 0 or 1 treats owner as a FavoritesFragment, so an owner of
            // another type throws ClassCastException when the button is clicked.
            default:
                FavoritesFragment.onFolderDeleteConfirmed((FavoritesFragment)this.owner, index, dialog, which);
                return;
        }
    }

}
