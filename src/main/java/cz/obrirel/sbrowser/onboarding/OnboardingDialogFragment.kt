/*
 * Shows the onboarding view in a bottom-sheet dialog and logs one close reason through the view's
 * logCloseEvent each time it closes. The swipe flag starts true. Every path that logs its own
 * reason (back or cancel, "not now", done) clears it, so onDismiss logs "swipe" only when none of
 * them ran. The view gets this fragment for its result launcher in onCreateView, and the lifecycle
 * and a click listener in onViewCreated.
 */
package cz.obrirel.sbrowser.onboarding

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.FragmentOnboardingDialogBinding
import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BrowserDialogFragment

class OnboardingDialogFragment : BrowserDialogFragment() {
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView has
     * cleared it.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentOnboardingDialogBinding? = null
    private var swipe = true

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentOnboardingDialogBinding.inflate(inflater, container, false)
        binding.onboarding.registerResultLauncher(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // On a cancel, Android calls onCancel before onDismiss, so clearing the flag here stops
        // onDismiss from also logging "swipe".
        swipe = false
        binding.onboarding.logCloseEvent("back")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (swipe) {
            binding.onboarding.logCloseEvent("swipe")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        roundTopCorners(view)
        binding.onboarding.registerLifecycle(lifecycle)
        binding.onboarding.onboardingListener = object : OnboardingView.OnboardingViewListener {
            override fun onNotNowClick() {
                // Cleared before dismiss() so the onDismiss that follows does not log "swipe" on
                // top of "notNow"; onDoneClick does the same for "click".
                swipe = false
                dismiss()
                binding.onboarding.logCloseEvent("notNow")
            }

            override fun onDoneClick() {
                swipe = false
                dismiss()
                binding.onboarding.logCloseEvent("click")
            }

            override fun onLocationChecked(isChecked: Boolean) {}

            override fun onNotificationsChecked(isChecked: Boolean) {}
        }
    }

    companion object {
        private val TAG = OnboardingDialogFragment::class.simpleName

        @JvmStatic
        fun show(manager: FragmentManager) {
            OnboardingDialogFragment().show(manager, TAG)
        }
    }
}
