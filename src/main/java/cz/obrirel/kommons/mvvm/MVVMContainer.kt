/*
 * Holds a bindable view together with its view model and optional actions, and forwards lifecycle
 * calls to them. In both bind and unbind the view is handled before the model's hook runs.
 */
package cz.obrirel.kommons.mvvm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

data class MVVMContainer<M : IViewModel, A : IViewActions>(
        val view: IBindableView<in M, in A>,
        val viewModel: M,
        val viewActions: A?) {

    /**
     * The view gets the model and actions first, so onBind runs only after the view holds them.
     */
    fun bind(lifecycleOwner: LifecycleOwner) {
        view.bind(viewModel, viewActions, lifecycleOwner)
        viewModel.onBind()
    }

    /**
     * Mirrors bind: the view detaches first, then the model's onUnbind runs.
     */
    fun unbind(lifecycleOwner: LifecycleOwner) {
        view.unbind(lifecycleOwner)
        viewModel.onUnbind()
    }

    fun createView(inflater: LayoutInflater, viewLifecycleOwner: LifecycleOwner, parent: ViewGroup?): View {
        return view.createView(inflater, viewLifecycleOwner, parent)
    }

    fun destroyView() {
        return view.destroyView()
    }
}
