/*
 * Routes one view click to a static handler picked by the int kind, passing along the target and
 * argument fixed when the listener was built. Kind 17 goes to the folder selector adapter with a
 * Favorite, kind 22 to the killswitch activity with an Action, and any other kind does nothing.
 */
package unnamed;

import android.view.View;

import cz.obrirel.killswitch.KillswitchActivity;
import cz.obrirel.killswitch.model.Action;
import cz.obrirel.sbrowser.favorites.FolderSelectorAdapter;
import cz.obrirel.sbrowser.model.Favorite;

/**
 * Click listener that forwards a click to the handler chosen by kind, with the target and
 * argument given at construction.
 */
public final class ClickListenerWrapper implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickListenerWrapper(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // The casts rely on whoever built the listener: a target or argument of another type
        // throws ClassCastException when the click arrives, not at construction.
        switch (kind) {
            case 17:
                FolderSelectorAdapter.onFolderItemClicked((FolderSelectorAdapter) target, (Favorite) argument, view);
                return;
            case 22:
                KillswitchActivity.handleActionClick((KillswitchActivity) target, (Action) argument, view);
                return;
            default:
                return;
        }
    }
}
