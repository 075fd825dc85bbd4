/*
 * The layout is inflated once per fragment view by createView, and bind and unbind may then
 * alternate on it. The `viewModel` and `viewActions` layout variables are set only when createView
 * has already run, so bind must follow createView. unbind clears the variables and the fields but
 * keeps the inflated binding. destroyView drops the binding. The observe helpers use the owner
 * passed to the current bind.
 */
package cz.obrirel.kommons.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * [IBindableView] over a data binding layout: the layout's `viewModel` and `viewActions` variables
 * are set on bind and cleared on unbind.
 */
open class DataBindingView<M : IViewModel, B : ViewDataBinding, A : IViewActions?>(val layoutId: Int) : IBindableView<M, A> {

    var viewBinding: B? = null
        private set
    var viewModel: M? = null
        private set
    var viewActions: A? = null
        private set
    private var lifecycleOwner: LifecycleOwner? = null

    override fun createView(inflater: LayoutInflater, viewLifecycleOwner: LifecycleOwner, parent: ViewGroup?, viewState: Bundle?): View {
        // The root is not attached here; the caller adds the returned view, and the parent only
        // supplies layout params.
        val binding: B = DataBindingUtil.inflate(inflater, layoutId, parent, false)
        // With a lifecycle owner, LiveData used in the layout's expressions updates the views
        // while that owner is active.
        binding.lifecycleOwner = viewLifecycleOwner
        viewBinding = binding
        onViewCreated(binding, viewLifecycleOwner, viewState)
        return binding.root
    }

    open fun onViewCreated(viewBinding: B, viewLifecycleOwner: LifecycleOwner, viewState: Bundle?) {
    }

    override fun bind(viewModel: M, viewActions: A?, lifecycleOwner: LifecycleOwner) {
        this.viewModel = viewModel
        this.viewActions = viewActions
        this.lifecycleOwner = lifecycleOwner
        // With no binding (before createView or after destroyView), the variables are skipped, but
        // the fields are still stored and onBind still runs.
        viewBinding?.apply {
            setVariable(BR.viewModel, viewModel)
            setVariable(BR.viewActions, viewActions)
        }
        onBind(viewModel, viewActions, lifecycleOwner)
    }

    open fun onBind(viewModel: M, viewActions: A?, lifecycleOwner: LifecycleOwner) {
    }

    override fun unbind(lifecycleOwner: LifecycleOwner) {
        // onUnbind runs first, while viewModel and viewActions are still set, so subclasses can
        // still read them.
        onUnbind(lifecycleOwner)
        viewBinding?.apply {
            setVariable(BR.viewModel, null)
            setVariable(BR.viewActions, null)
        }
        viewModel = null
        viewActions = null
        this.lifecycleOwner = null
    }

    open fun onUnbind(lifecycleOwner: LifecycleOwner) {
    }

    override fun destroyView() {
        // Removes the binding's listeners on the data it observes before the reference is dropped.
        viewBinding?.unbind()
        viewBinding = null
    }

    /** Observes [liveData] for the owner of the current bind; does nothing while unbound. */
    fun <T> observeBy(liveData: LiveData<T>, observer: (T) -> Unit) {
        // unbind does not remove this observer; LiveData keeps it until the owner reaches
        // DESTROYED.
        val owner = lifecycleOwner ?: return
        liveData.observe(owner) { observer(it) }
    }

    /**
     * The extension compiles to the same JVM signature as observeBy(LiveData, function), so it
     * needs its own JVM name.
     */
    @JvmName("observeLiveDataBy")
    fun <T> LiveData<T>.observeBy(observer: (T) -> Unit) = observeBy(this, observer)

    /** Like [observeBy], skipping null values. */
    fun <T> observeNonNullBy(liveData: LiveData<T?>, observer: (T) -> Unit) =
        observeBy(liveData) { value -> if (value != null) observer(value) }

    /** Collects [flow] in the scope of the owner of the current bind; does nothing while unbound. */
    fun <T> observeBy(flow: Flow<T>, observer: (T) -> Unit) {
        // The collecting coroutine runs in the owner's lifecycleScope and is cancelled only when
        // that lifecycle is destroyed, not by unbind.
        val owner = lifecycleOwner ?: return
        flow.onEach { observer(it) }.launchIn(owner.lifecycleScope)
    }

    /**
     * Renamed for the same clash with observeBy(Flow, function).
     */
    @JvmName("observeFlowBy")
    fun <T> Flow<T>.observeBy(observer: (T) -> Unit) = observeBy(this, observer)
}
