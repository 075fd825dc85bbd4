/*
 * Adds a scrollable bindable view to BaseFragment and propagates its scroll state each time the
 * fragment resumes.
 */
package cz.obrirel.emailclient

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.kommons.mvvm.IViewActions
import cz.obrirel.kommons.mvvm.IViewModel

abstract class BaseScrollableFragment<M: IViewModel, A: IViewActions>: BaseFragment<M, A>() {
    abstract val scrollableBindableView: IScrollableBindableView<M, A>?

    override fun onResume() {
        super.onResume()
        scrollableBindableView?.propagateScrollState()
    }
}
