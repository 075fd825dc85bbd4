/*
 * Base fragment that builds its UI from a bindable view and view model supplied by subclasses.
 * When both are present, the view is inflated, bound to the model and actions, and torn down again
 * when the fragment's view is destroyed. Its state is saved through the bindable view next to the
 * fragment's own state.
 */
package cz.obrirel.kommons.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class MVVMFragment<M : IViewModel, A : IViewActions> : Fragment() {

    abstract val bindableView: IBindableView<M, A>?
    abstract val viewModel: M?
    abstract val viewActions: A

    open fun obtainInflater(origInflater: LayoutInflater): LayoutInflater {
        return origInflater
    }

    /**
     * Inflation uses viewLifecycleOwner but binding uses the fragment itself. If either the view
     * or the model is null, nothing is bound and the Fragment default result is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bindable = bindableView
        val model = viewModel

        return if (bindable != null && model != null) {
            val inflaterToUse = obtainInflater(inflater)
            val view = bindable.createView(inflaterToUse, viewLifecycleOwner, container, savedInstanceState)
            bindable.bind(model, viewActions, this)
            model.onBind()
            view
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     * The abstract getters are read again here, so they should return the instances used in
     * onCreateView. Unbinding comes before destroyView and the model's onUnbind.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bindableView?.unbind(this)
        bindableView?.destroyView()
        viewModel?.onUnbind()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bindableView?.saveViewState(outState)
    }
}
