/*
 * Supplies the menu's view, view actions and view model to the base fragment by looking each up in
 * the current scope on every access, so each yields null while no scope exists.
 */
package cz.obrirel.emailclient.menu

import cz.obrirel.di.scope.obtain
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.menu.view.IMenuView
import cz.obrirel.emailclient.menu.view.IMenuViewActions
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel

class MenuFragment : BaseFragment<IMenuViewModel, IMenuViewActions>() {

	fun propagateViewScrollState() {
		// Does nothing when no scope or view can be resolved.
		bindableView?.propagateScrollState()
	}

	/**
	 * @return IMenuView?
	 */
	override val bindableView get() = getScope()?.obtain<IMenuView>()

	/**
	 * @return IMenuViewActions?
	 */
	override val viewActions get() = getScope()?.obtain<IMenuViewActions>()

	/**
	 * @return IMenuViewModel?
	 */
	override val viewModel get() = getScope()?.obtain<IMenuViewModel>()
}
