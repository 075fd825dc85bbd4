package cz.obrirel.emailclient.debug

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.debug.view.IDebugView
import cz.obrirel.emailclient.debug.view.IDebugViewActions
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel

class DebugFragment
    : BaseFragment<IDebugViewModel, IDebugViewActions>() {

    // Each getter resolves from this fragment's scope with the empty qualifier used in debugScope;
    // null when no scope exists.
    override fun getDebugView(): IDebugView? {
        return getScope(this)?.obtain(IDebugView::class.java, "")
    }

    override fun getViewActions(): IDebugViewActions? {
        return getScope(this)?.obtain(IDebugViewActions::class.java, "")
    }

    override fun getViewModel(): IDebugViewModel? {
        return getScope(this)?.obtain(IDebugViewModel::class.java, "")
    }
}
