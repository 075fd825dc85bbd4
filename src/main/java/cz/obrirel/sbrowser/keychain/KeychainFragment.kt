/*
 * Hosts the keychain screen as Compose content inside a fragment and reports screen views to
 * analytics under the "games" category. onCreateView inflates the layout, and onViewCreated then
 * fills its ComposeView with KeychainScreenRoot wrapped in AppSeznamTheme. startKeychainFragment
 * either reveals the instance already registered under TAG or adds a new one with a back stack
 * entry. Back presses hand closing to the activity's navigation manager.
 */
package cz.obrirel.sbrowser.keychain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.keychain.ui.KeychainScreenRoot
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.INavigationFragment
import cz.obrirel.sbrowser.navigation.NavigationActivity

class KeychainFragment : Fragment(), INavigationFragment {
    private var rootView: View? = null

    var screenName: String = "games"
        set(value) {
            field = value
            // Logging happens as soon as the value is assigned, and requireContext throws if this
            // runs while the fragment is not attached.
            AnalyticsUtils.logScreenView(requireContext(), value, "games")
        }

    override fun onBackPressed(): Boolean {
        (activity as? NavigationActivity)?.navigationManager?.close(
            this,
            true
        )

        // True is returned even when the activity is not a NavigationActivity, so the back event
        // is always consumed.
        return true
    }

    override fun getCanShowAppBottomBar(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_keychain, container, false)
        return rootView
    }

    override fun onResume() {
        // Every resume logs again, so coming back to this fragment counts as a new screen view.
        AnalyticsUtils.logScreenView(requireContext(), screenName, "games")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout inflated in onCreateView must contain keychain_compose_view, or this call
        // fails.
        view.findViewById<ComposeView>(R.id.keychain_compose_view).setContent {
            AppSeznamTheme {
                KeychainScreenRoot()
            }
        }
    }

    override fun onBackStackChanged(
        newTag: String?,
        previousTag: String?,
        isLive: Boolean
    ) {
        super.onBackStackChanged(newTag, previousTag, isLive)
    }

    companion object {
        @JvmStatic
        val TAG: String = KeychainFragment::class.java.getName()

        @JvmStatic
        fun newInstance(): KeychainFragment {
            val fragment = KeychainFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Opens Keychain menu fragment.
         * KeychainFragment is created if necessary. New instance of KeychainFragment is stored to
         * fragment manager (after transaction commits) with tag [TAG].
         * @param fragmentManager            which could be called from activity or fragment.
         * @return Created and setup [KeychainFragment] object.
         */
        @JvmStatic
        fun startKeychainFragment(fragmentManager: FragmentManager): KeychainFragment? {
            val ft = fragmentManager.beginTransaction()
            var fragment = fragmentManager.findFragmentByTag(TAG) as KeychainFragment?
            if (fragment != null && fragment.isAdded) {
                // An instance that is already added is only shown, so no duplicate fragment or
                // extra back stack entry is created.
                ft.show(fragment)
            } else {
                fragment = newInstance()
                ft.addToBackStack(TAG)
                ft.add(R.id.native_content_placeholder, fragment, TAG)
            }
            // This commit still runs after the host has saved its state, at the cost of the
            // transaction being lost if that state is later restored.
            ft.commitAllowingStateLoss()

            // The commit is asynchronous, so a new fragment returned here may not be attached yet.
            return fragment
        }
    }
}
