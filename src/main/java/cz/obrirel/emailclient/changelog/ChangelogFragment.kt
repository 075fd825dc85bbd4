/*
 * Shows the changelog as a bottom sheet that opens fully expanded and cannot be swiped away, and
 * closes it by animating to hidden before navigating back. onViewCreated disables collapsing and
 * hiding and sets the peek height once the content is measured. The close button later makes the
 * sheet hideable, attaches the callback and requests STATE_HIDDEN. Once the sheet reports hidden,
 * the callback asks the scope's IUiFlowController to go back. The binding view and view model are
 * looked up in the fragment's scope on every property read.
 */
package cz.obrirel.emailclient.changelog

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnPreDraw
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.changelog.viewmodel.ChangelogViewModel
import cz.obrirel.emailclient.databinding.FragmentChangelogBinding
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.mvvm.DataBindingView
import cz.obrirel.kommons.mvvm.IViewActions

class ChangelogFragment : BaseFragment<ChangelogViewModel, IViewActions>() {

    private fun close() {
        // The callback is attached only here, so the back navigation is triggered by this close
        // path and not by earlier sheet state changes. Hiding must be allowed before STATE_HIDDEN
        // is requested.
        bindableView?.viewBinding?.apply {
            (changelogContent.layoutParams as CoordinatorLayout.LayoutParams)
                .behavior.let { it as BottomSheetBehavior<View> }
                .apply { addBottomSheetCallback(bottomSheetCallback) }
                .apply { isHideable = true }
                .apply { state = BottomSheetBehavior.STATE_HIDDEN }
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(v: View, state: Int) {
            // Navigation goes back only once the sheet is fully hidden.
            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                // If the scope or controller is missing, nothing happens and the hidden sheet
                // simply stays on screen.
                getScope(this@ChangelogFragment)?.obtain(IUiFlowController::class.java, "")?.back()
            }
        }
    }

    //Actions
    private fun onCloseClicked(view: View) {
        close()
    }

    /**
     * This screen exposes no view actions to its binding.
     */
    override val viewActions: IViewActions?
        get() = null

    override fun onViewCreated() {
        bindableView?.viewBinding?.apply {
            val behavior = (changelogContent.layoutParams as CoordinatorLayout.LayoutParams)
                .behavior.let { it as BottomSheetBehavior<View> }
                .apply { skipCollapsed = true }
                .apply { isHideable = false }

            closeButton.setOnClickListener { onCloseClicked(it) }

            // The content height is only known after layout. Using it as the peek height before
            // the first draw, together with skipCollapsed, makes the sheet show its whole content.
            root.doOnPreDraw {
                behavior.peekHeight = changelogContent.height
            }
        }
    }

    /**
     * This is an unchecked cast. The DataBindingView registered in this fragment's scope must
     * carry these exact type arguments.
     */
    override val bindableView
        get() = getScope(this)?.obtain(DataBindingView::class.java, "") as DataBindingView<ChangelogViewModel, FragmentChangelogBinding, IViewActions>?

    override val viewModel
        get() = getScope(this)?.obtain(ChangelogViewModel::class.java, "")
}
