package cz.obrirel.kommons.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/**
 * A view that is created once per fragment view and then bound to a model and its actions.
 */
interface IBindableView<M : IViewModel, A : IViewActions?> {

    fun createView(inflater: LayoutInflater, viewLifecycleOwner: LifecycleOwner, parent: ViewGroup?, viewState: Bundle? = null): View

    fun bind(viewModel: M, viewActions: A?, lifecycleOwner: LifecycleOwner)

    fun unbind(lifecycleOwner: LifecycleOwner)

    fun destroyView() {
    }

    /** Saved here, the state comes back to [createView] as viewState. */
    fun saveViewState(outState: Bundle) {
    }
}
