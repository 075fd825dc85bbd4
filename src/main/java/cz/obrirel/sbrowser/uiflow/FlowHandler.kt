/*
 * Hides the bottom bar while the receiver fragment lives. A lifecycle observer hides the bar on
 * ON_CREATE and shows it again on ON_DESTROY, unless the panel manager is visible.
 */
package cz.obrirel.sbrowser.uiflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.navigation.NavigationProvider
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal fun Fragment.setLifecycleAction(
    navigationProvider: NavigationProvider,
    fragmentManager: FragmentManager? = null
): Fragment {
    // The visible fragment is looked up once, at call time, so onDestroy checks that same panel
    // and not whichever one is visible later.
    val panelFragment: PanelFragment? =
        if (fragmentManager == null) {
            null
        } else {
            fragmentManager.let {
                val fragmentCandidate  = FragmentUtils.getCurrentVisibleFragment(it);
                return@let fragmentCandidate as? PanelFragment
            }
        }

    lifecycle.addObserver(object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            navigationProvider.navigationManager.showBottomBar(false)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // With != true, a null panel, meaning no manager was given or the fragment is not a
            // PanelFragment, still brings the bar back.
            if (panelFragment?.isPanelManagerVisible() != true) {
                navigationProvider.navigationManager.showBottomBar(true)
            }
        }
    })
    // Returns the receiver so the call can be chained.
    return this;
}
