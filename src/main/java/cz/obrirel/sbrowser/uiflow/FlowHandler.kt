package cz.obrirel.sbrowser.uiflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.navigation.NavigationProvider
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import unnamed.LifecycleEvent
import unnamed.LifecycleEventHook
import unnamed.LifecycleObserver2

private fun Fragment.setLifecycleAction(
    navigationProvider: NavigationProvider,
    fragmentManager: FragmentManager? = null
): Fragment {
    // The visible fragment is captured once, at setup, not when this fragment is destroyed.
    val panelFragment: PanelFragment? =
        if (fragmentManager == null) {
            null
        } else {
            fragmentManager.let {
                val fragmentCandidate  = FragmentUtils.getCurrentVisibleFragment(it);
                return@let fragmentCandidate as? PanelFragment
            }
        }

    lifecycle.addObserver(object : LifecycleObserver2 {

        @LifecycleEventHook(LifecycleEvent.ON_CREATE)
        fun onCreate() {
            navigationProvider.navigationManager.showBottomBar(false)
        }

        @LifecycleEventHook(LifecycleEvent.ON_DESTROY)
        fun onDestroy() {
            // Without a fragment manager, or when the captured panel shows no panel manager, the
            // bottom bar hidden in onCreate is shown again.
            if (panelFragment?.isPanelManagerVisible() != true) {
                navigationProvider.navigationManager.showBottomBar(true)
            }
        }
    })
    return this;
}
