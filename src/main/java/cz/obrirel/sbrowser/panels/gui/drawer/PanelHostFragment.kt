/*
 * Inflates the panel host layout, keeps its PanelHostView, and wires two listeners into it: the
 * action listener held by this fragment and a host listener built in onViewCreated. The start tab
 * comes from the fragment arguments, which newInstance fills with a position and an
 * outside-navigation flag of true. A back press goes to the view first, and the fragment pops
 * itself from the parent fragment manager only when the view declines. startPanelFragment either
 * re-shows an instance that is already added or adds a new one under TAG on the back stack.
 */
package cz.obrirel.sbrowser.panels.gui.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativeemail.EmailUiFlowController
import cz.obrirel.sbrowser.navigation.INavigationFragment
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import androidx.core.os.bundleOf

/**
 * [PanelHostView]
 *
 * This fragment hosts [PanelHostView] and forwards back navigation to it.
 */

class PanelHostFragment : Fragment(), INavigationFragment {

    private var rootView: View? = null

    /**
     * This is lateinit and only set in onCreateView, so code that can run earlier must check
     * isInitialized first, as the setter and onDestroy do.
     */
    private lateinit var panelHostView: PanelHostView

    var panelActionListener: PanelActionListener? = null
        set(value) {
            field = value
            // panelHostView is only assigned in onCreateView, so a listener set before the
            // view exists is kept here and applied there.
            if (::panelHostView.isInitialized) {
                panelHostView.panelActionListener = value
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.panel_host_fragment, container, false)
        rootView = view
        panelHostView = view.findViewById(R.id.panel_host_view)
        // This applies a listener that was set before the view existed. A null listener leaves the
        // view's own value unchanged.
        panelActionListener?.let { panelHostView.panelActionListener = it }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy can run without onCreateView having run, so the view is checked before it is
        // hidden.
        if (::panelHostView.isInitialized) {
            panelHostView.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a missing bundle falls back to tab 1. A bundle without the key gives getInt's
        // default of 0. newInstance always stores the position, so newInstance(3) opens tab 3.
        val startLayoutPosition = arguments?.getInt(KEY_POSITION) ?: 1
        panelHostView.selectTab(startLayoutPosition, false)
        panelHostView.panelHostListener = (object : PanelHostView.PanelHostListener {
            override fun isOutsideNavigation(): Boolean {
                val args = arguments
                // This is true only for fragments built by newInstance, which stores the flag as
                // true. It is false when there are no arguments.
                return args != null && args.getBoolean(KEY_OUTSIDE_NAVIGATION)
            }

            override fun onBackClick() {
                goBack()
            }

            override fun openNativeHp() {
                // The host first runs its back handling and then calls openNativeHp on the
                // activity's flow handler. Nothing is opened if the activity is not a
                // NavigationActivity or has no flow handler.
                if (isOutsideNavigation()) {
                    goBack()
                }
                (activity as? NavigationActivity)?.let { activity ->
                    activity.flowHandler?.let { it.openNativeHp() }
                }
            }
        })
    }

    private fun close() {
        try {
            // An IllegalStateException from the pop is printed and swallowed, so a failed pop
            // leaves the fragment in place instead of crashing back handling.
            EmailUiFlowController.popCurrentFragmentFromStack(parentFragmentManager, TAG)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun goBack(): Boolean {
        // If the view's onBackPressed returns false, the fragment closes itself. In either case
        // true is returned, so the back press is always reported as handled.
        if (!panelHostView.onBackPressed()) {
            close()
        }
        return true
    }

    override fun getCanShowAppBottomBar(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return goBack()
    }

    override fun onBackStackChanged(newTag: String?, previousTag: String?, isLive: Boolean) {
        // The super<INavigationFragment> qualifier picks that interface's default implementation,
        // which is all this does.
        super<INavigationFragment>.onBackStackChanged(newTag, previousTag, isLive)
    }

    companion object {
        @JvmStatic
        val TAG: String = PanelHostFragment::class.java.name

        private const val KEY_POSITION = "key_position"
        private const val KEY_OUTSIDE_NAVIGATION = "key_outside_navigation"

        @JvmStatic
        fun newInstance(startPosition: Int): PanelHostFragment {
            val fragment = PanelHostFragment()
            fragment.arguments = bundleOf(
                    KEY_POSITION to startPosition,
                    KEY_OUTSIDE_NAVIGATION to true
            )
            return fragment
        }

        @JvmStatic
        fun startPanelFragment(fragmentManager: FragmentManager, panelHostFragment: PanelHostFragment = newInstance(1)): PanelHostFragment {
            val transaction = fragmentManager.beginTransaction()
            // An instance that is already added is only re-shown, with no second back stack entry.
            // A new instance is added into native_content_placeholder and pushed under TAG so that
            // close can pop it.
            if (panelHostFragment.isAdded) {
                transaction.show(panelHostFragment)
            } else {
                transaction.addToBackStack(TAG)
                transaction.add(R.id.native_content_placeholder, panelHostFragment, TAG)
            }
            // This commits even after the activity state is saved, but the change may then be lost
            // on restore.
            transaction.commitAllowingStateLoss()
            return panelHostFragment;
        }
    }
}
