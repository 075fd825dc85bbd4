/*
 * Base bottom-sheet dialog that inflates a subclass's view binding, passes the view to
 * roundTopCorners and sizes the window for the current orientation. The binding exists only
 * between onCreateView and onDestroyView, so binding must not be read outside that span. Sizing
 * runs on resume and again on each configuration change. A dismiss listener set by the host is
 * called after the dialog is dismissed.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.bottom

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.munipolis.SharedLocationsViewModel
import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BrowserDialogFragment
import cz.obrirel.sbrowser.view.ViewUtils

abstract class BaseBindingBottomSheet<VB : ViewBinding> : BrowserDialogFragment() {

    private var _binding: VB? = null
    private var dismissListener: cz.obrirel.sbrowser.nativehp.munipolis.OnDismissListener? = null

    /**
     * viewModels() scopes this to the fragment itself, so each sheet gets its own instance rather
     * than one shared with the activity.
     */
    val viewModel: SharedLocationsViewModel by viewModels()

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogThemeInput
    }

    abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflateViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        roundTopCorners(view)
    }

    override fun onResume() {
        super.onResume()
        val configuration = resources.configuration
        // Sizing on resume covers the first showing, when no configuration change has been
        // delivered yet.
        onCustomConfigurationChange(configuration)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view tree be released while the fragment object may still
        // exist.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onCustomConfigurationChange(newConfig)
    }

    // In landscape the sheet keeps the portrait width; it is always shown expanded
    private fun onCustomConfigurationChange(config: Configuration) {
        val widthOfBottomSheet = when (config.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                ViewUtils.getPercentageOfPortraitWidth(requireContext(), 1.0f)
            }
            else -> ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Height always fills the window; only the width depends on orientation.
        dialog?.window?.setLayout(widthOfBottomSheet, ViewGroup.LayoutParams.MATCH_PARENT)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun setOnDismissListener(listener: cz.obrirel.sbrowser.nativehp.munipolis.OnDismissListener?) {
        this.dismissListener = listener
    }
}
