/*
 * When a fragment's view is created, finds its back-stack entry by tag and, if one exists,
 * observes the view lifecycle, adds the navigator's lifecycle observer and binds the entry to the
 * fragment.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.z

class StackStateListener(val state: FragmentNavState, val navigator: FragmentNavigator) : FragmentCallbackListener {
    override fun onFragmentViewCreated(manager: z, fragment: Fragment) {
        var state = state
        var navigator = navigator
        // findLast takes the most recent entry when several share the tag; a null fragment tag
        // matches only entries whose tag is also null.
        val entry = state.backStack.flow.value.findLast {
            it.tag == fragment.tag
        }
        if (FragmentNavigator.isLoggingEnabled()) {
            fragment.toString()
            entry.toString()
            navigator.fragmentManager.toString()
        }
        if (entry != null) {
            fragment.viewLifecycleOwnerLiveData.observe(
                fragment,
                LiveDataObserverAdapter(
                    CaseLambda(navigator, fragment, entry, 7)
                )
            )
            fragment.lifecycle.addObserver(navigator.lifecycleObserver)
            navigator.bindEntryToFragment(fragment, entry, state)
        }
    }
}
