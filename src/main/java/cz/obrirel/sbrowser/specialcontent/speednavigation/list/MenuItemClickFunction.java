/*
 * Wraps one of two menu-item click actions as a Kotlin no-argument function, so the action can be
 * passed along and invoked later. The constructor's argument order picks the action: opener first
 * sets kind 0 for the main action, and listener first sets kind 1 for the secondary one.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list;

import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener;

import kotlin.jvm.functions.Function0;

public final class MenuItemClickFunction implements Function0 {
	public final BrowserComponentOpener opener;
	public final SpeedNavigationAdapter.OnMenuItemClickListenerImpl listener;
	public final int kind;

	public MenuItemClickFunction(BrowserComponentOpener opener, SpeedNavigationAdapter.OnMenuItemClickListenerImpl listener) {
		super();
		this.kind = 0;
		this.opener = opener;
		this.listener = listener;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: return SpeedNavigationAdapter.OnMenuItemClickListenerImpl.menuItemClickAction(this.opener, this.listener);
			// Any kind other than 0 runs the secondary action; the constructors only ever set 0 or
			// 1.
			default: return SpeedNavigationAdapter.OnMenuItemClickListenerImpl.menuItemClickSecondaryAction(this.opener, this.listener);
		}
	}

	public MenuItemClickFunction(SpeedNavigationAdapter.OnMenuItemClickListenerImpl listener, BrowserComponentOpener opener) {
		super();
		this.kind = 1;
		this.listener = listener;
		this.opener = opener;
	}
}
