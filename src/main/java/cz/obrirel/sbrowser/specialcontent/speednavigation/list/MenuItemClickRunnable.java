/*
 * Adapts a menu-item click function to Runnable, with kind choosing whether the primary or the
 * secondary run helper receives it.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list;

import kotlin.jvm.functions.Function0;

public final class MenuItemClickRunnable implements Runnable {
	public final Function0 action;
	public final int kind;

	public MenuItemClickRunnable(int kind, Function0 action) {
		super();
		this.kind = kind;
		this.action = action;
	}

	@Override
	public final void run() {
		int i = this.kind;
		// The cast requires the action to be a MenuItemClickFunction; any other Function0 throws
		// ClassCastException when run.
		MenuItemClickFunction menuItemClickFunction = (MenuItemClickFunction) this.action;
		switch (i) {
			case 0: SpeedNavigationAdapter.OnMenuItemClickListenerImpl.runMenuItemClickAction(menuItemClickFunction);
				break;
			default: SpeedNavigationAdapter.OnMenuItemClickListenerImpl.runMenuItemClickSecondaryAction(menuItemClickFunction);
				break;
		}
	}
}
