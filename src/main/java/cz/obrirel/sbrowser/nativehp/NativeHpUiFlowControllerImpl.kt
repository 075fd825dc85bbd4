/*
 * Opens, closes and hides the native home page fragment through the navigation manager, finding it
 * by its tag. Opening reuses the fragment that is already visible, then the one found by tag, and
 * creates a new one only when neither exists. Every path that reuses or creates a fragment
 * attaches the lifecycle observer before the fragment goes to navigation. Hiding closes
 * inclusively and, on success, expands the app bar and clears search focus if the fragment still
 * has a view.
 */
package cz.obrirel.sbrowser.nativehp

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.navigation.INavigationManager
import androidx.lifecycle.LifecycleObserver

/**
 * Implementation of [NativeHpUiFlowController].
 *
 * @param activity instance of [FragmentActivity]
 * @param fragmentManager [FragmentManager] in which the [NativeHpFragment] is looked up.
 * @param navigationManager instance of [INavigationManager]
 * @param lifecycleObserver observer that is attached to the lifecycle of an instance of [NativeHpFragment].
 */
class NativeHpUiFlowControllerImpl(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val navigationManager: INavigationManager,
    private val lifecycleObserver: LifecycleObserver
) : NativeHpUiFlowController {

    /**
     * Returns null when no fragment has the tag.
     */
    private fun getNativeHpFragment(): NativeHpFragment? = fragmentManager
        .findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment?

    override fun close(inclusive: Boolean): Boolean {
        val fragment = getNativeHpFragment()
        return navigationManager.close(fragment, inclusive)
    }

    override fun hide(): Boolean {
        val success = navigationManager.close(getNativeHpFragment(), true)
        if (success) {
            // The fragment is looked up again after closing, so the UI is touched only if the tag
            // still finds a fragment and its view exists.
            val fragment = getNativeHpFragment()
            if (fragment != null && fragment.view != null) {
                fragment.appBarLayout?.setExpanded(true)
                fragment.searchView.clearFocus()
            }
        }
        return success
    }

    override fun open(focusSearch: Boolean) {
        val visibleFragment = FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager)

        val nativeHpFragment: NativeHpFragment
        if (visibleFragment is NativeHpFragment) {
            nativeHpFragment = visibleFragment
            if (focusSearch) {
                nativeHpFragment.requestFocusSearchOnOpen()
            } else {
                nativeHpFragment.searchView.clearFocus()
                nativeHpFragment.scrollToZeroPosition()
                // A failed refresh is only logged, so the observer setup and the navigation call
                // below still run.
                try {
                    nativeHpFragment.onRefresh()
                } catch (e: Exception) {
                    Log.e(NativeHpFragment.TAG, "Failed to refresh NativeHpFragment", e)
                }
            }
            // Removing the observer first makes the re-add count as new, so it is brought up to
            // the current lifecycle state again instead of being ignored as a duplicate.
            nativeHpFragment.lifecycle.removeObserver(lifecycleObserver)
            nativeHpFragment.lifecycle.addObserver(lifecycleObserver)
        } else {
            val fragment = fragmentManager.findFragmentByTag(NativeHpFragment.TAG) as? NativeHpFragment
            if (fragment == null) {
                val newFragment = NativeHpFragment()
                newFragment.lifecycle.addObserver(lifecycleObserver)
                nativeHpFragment = newFragment
            } else {
                fragment.lifecycle.removeObserver(lifecycleObserver)
                fragment.lifecycle.addObserver(lifecycleObserver)
                nativeHpFragment = fragment
            }
            if (focusSearch) {
                nativeHpFragment.requestFocusSearchOnOpen()
            }
        }
        navigationManager.open(NativeHpFragment.TAG, nativeHpFragment)
    }
}
