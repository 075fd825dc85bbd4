/*
 * A no-argument callback that passes the stored menu actions object to one of four MenuContentKt
 * handlers, chosen by the id, and returns that handler's result.
 */
package unnamed;

import cz.obrirel.emailclient.menu.view.IMenuViewActions;
import cz.obrirel.emailclient.menu.view.MenuContentKt;

import kotlin.jvm.functions.Function0;

public final class MenuActionFunction implements Function0 {
    public final int id;
    public final IMenuViewActions actions;

    /**
     * The actions object comes first and the id second, the reverse of the field order.
     */
    public MenuActionFunction(IMenuViewActions iMenuViewActions, int i) {
        this.id = i;
        this.actions = iMenuViewActions;
    }

    @Override
    public final Object invoke() {
        int i = this.id;
        IMenuViewActions iMenuViewActions = this.actions;
        switch (i) {
            case 0:
                return MenuContentKt.onOpenPreferences(iMenuViewActions);
            case 1:
                return MenuContentKt.onOpenProblemReport(iMenuViewActions);
            case 2:
                return MenuContentKt.onShowAccountOptions(iMenuViewActions);
            // Any id other than 0, 1 or 2, including negatives, runs the add-account handler.
            default:
                return MenuContentKt.onAddAccountClicked(iMenuViewActions);
        }
    }
}
