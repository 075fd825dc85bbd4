/*
 * Shows a title and message as a bottom sheet that the user cannot drag away, so only the close
 * button dismisses it. The view model and the data-binding view come from the fragment's DI scope
 * under the empty qualifier. onViewCreated configures the sheet behavior. close() makes the sheet
 * hideable, hides it, and calls back() on the UI flow controller once the hidden state is
 * reported. Create instances through createInstance, because the scope's view model factory
 * requires both argument keys.
 */
package cz.obrirel.emailclient.devicehelper

import android.view.View
import androidx.core.view.doOnPreDraw
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cz.obrirel.di.scope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.databinding.FragmentDeviceHelperBinding
import cz.obrirel.emailclient.devicehelper.viewmodel.DeviceHelperViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs
import cz.obrirel.kommons.mvvm.DataBindingView
import cz.obrirel.kommons.mvvm.IViewActions

class DeviceHelperFragment : BaseFragment<DeviceHelperViewModel, IViewActions>() {

    override val viewActions: IViewActions? get() = null

    @Suppress("UNCHECKED_CAST")
    override val bindableView: DataBindingView<DeviceHelperViewModel, FragmentDeviceHelperBinding, IViewActions>?
        get() = scope?.obtain(DataBindingView::class.java, "")
                as DataBindingView<DeviceHelperViewModel, FragmentDeviceHelperBinding, IViewActions>?

    override val viewModel: DeviceHelperViewModel?
        get() = scope?.obtain(DeviceHelperViewModel::class.java, "")

    override fun onViewCreated() {
        val viewBinding = bindableView?.viewBinding ?: return

        // The casts assume the content view is a CoordinatorLayout child with a
        // BottomSheetBehavior. Any other layout throws a ClassCastException here.
        val params = viewBinding.content.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomSheetBehavior<*>

        behavior.apply {
            // Skipping the collapsed state and disabling hiding mean a drag cannot leave the sheet
            // half-open or closed.
            skipCollapsed = true
            isHideable = false
        }

        viewBinding.closeButton.setOnClickListener { close() }
        viewBinding.root.doOnPreDraw {  // because we need to use height of the content
            behavior.peekHeight = viewBinding.content.height
        }
    }

    private fun close() {
        val viewBinding = bindableView?.viewBinding ?: return

        val params = viewBinding.content.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomSheetBehavior<*>
        // isHideable also works as a closing-in-progress flag. A second tap returns here, so the
        // callback is not added twice and back() is not called twice.
        if (behavior.isHideable) return
        behavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Navigation waits until the hide has actually finished, not merely started.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    val navigation = scope?.obtain(IUiFlowController::class.java, "")
                    navigation?.back()
                }
            }
        })

        behavior.apply {
            // Hiding must be allowed before the hidden state is requested, otherwise the behavior
            // would not hide the sheet.
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    companion object {

        const val EXTRA_TITLE: String = "title"
        const val EXTRA_MESSAGE: String = "message"

        /**
         * The two extras are read back by the view model factory in deviceHelperScope.
         */
        fun createInstance(title: String, message: String): DeviceHelperFragment = DeviceHelperFragment().withArgs {
            putString(EXTRA_TITLE, title)
            putString(EXTRA_MESSAGE, message)
        }
    }
}
