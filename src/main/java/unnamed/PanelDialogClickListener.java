/*
 * Dialog click listener that forwards each click, with the stored items and two flags, to a static
 * handler on either a favorites fragment or a recent-panels view.
 */
package unnamed;

import android.content.DialogInterface;

import cz.obrirel.sbrowser.favorites.FavoritesFragment;
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsView;

import java.util.List;

public final class PanelDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 1 comes from the RecentPanelsView constructor and 0 from the FavoritesFragment one; onClick
     * sends every value other than 0 to the recent-panels handler.
     */
    public final int kind;
    public final Object owner;
    public final boolean firstFlag;
    public final List items;
    public final boolean secondFlag;

    public PanelDialogClickListener(RecentPanelsView recentPanelsView, List items, boolean firstFlag, boolean secondFlag) {
        this.kind = 1;
        this.owner = recentPanelsView;
        this.items = items;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // The two handlers take their arguments in different orders: the favorites handler
                // gets firstFlag before items, while the recent-panels handler gets items first.
                FavoritesFragment.onBatchOpenConfirmed((FavoritesFragment) this.owner, this.firstFlag, this.items, this.secondFlag, dialogInterface, i);
                return;
            default:
                RecentPanelsView.onBatchOpenConfirmed((RecentPanelsView) this.owner, this.items, this.firstFlag, this.secondFlag, dialogInterface, i);
                return;
        }
    }

    public PanelDialogClickListener(FavoritesFragment favoritesFragment, boolean firstFlag, List items, boolean secondFlag) {
        this.kind = 0;
        this.owner = favoritesFragment;
        this.firstFlag = firstFlag;
        this.items = items;
        this.secondFlag = secondFlag;
    }
}
