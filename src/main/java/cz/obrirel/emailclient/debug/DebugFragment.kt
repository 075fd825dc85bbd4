/*
 * Hosts the debug screen by resolving its view, view actions and view model from the dependency
 * scope attached to this fragment.
 */
package cz.obrirel.emailclient.debug

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.debug.view.IDebugView
import cz.obrirel.emailclient.debug.view.IDebugViewActions
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel

class DebugFragment
    : BaseFragment<IDebugViewModel, IDebugViewActions>() {

    // Each getter looks the scope up again on every access and asks it for the type under the
    // empty qualifier, which is the key DebugScope registers under; it yields null when no scope
    // is attached.
    override val bindableView: IDebugView?
        get() = getScope(this)?.obtain(IDebugView::class.java, "")

    override val viewActions: IDebugViewActions?
        get() = getScope(this)?.obtain(IDebugViewActions::class.java, "")

    override val viewModel: IDebugViewModel?
        get() = getScope(this)?.obtain(IDebugViewModel::class.java, "")
}
