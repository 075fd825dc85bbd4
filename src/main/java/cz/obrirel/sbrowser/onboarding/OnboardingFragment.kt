package cz.obrirel.sbrowser.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cz.obrirel.sbrowser.databinding.FragmentOnboardingBinding

/**
 * The tablet form of the onboarding (phones get [OnboardingDialogFragment]): the same
 * [OnboardingView] over the whole window, with a close button.
 */
class OnboardingFragment : Fragment() {
    private var _binding: FragmentOnboardingBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentOnboardingBinding.inflate(inflater, container, false)
        binding.onboarding.registerResultLauncher(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.onboarding.registerLifecycle(viewLifecycleOwner.lifecycle)
        binding.onboardingClose.setOnClickListener { close("close") }
        binding.onboarding.onboardingListener = object : OnboardingView.OnboardingViewListener {
            override fun onNotNowClick() = close("notNow")

            override fun onDoneClick() = close("click")

            override fun onLocationChecked(isChecked: Boolean) {}

            override fun onNotificationsChecked(isChecked: Boolean) {}
        }
    }

    private fun close(method: String) {
        binding.onboarding.logCloseEvent(method)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private val TAG = OnboardingFragment::class.simpleName

        @JvmStatic
        fun show(manager: FragmentManager) {
            manager.beginTransaction()
                .add(android.R.id.content, OnboardingFragment(), TAG)
                .commitAllowingStateLoss()
        }
    }
}
