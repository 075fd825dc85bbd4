/*
 * Decides how a back press is handled for the navigation host nested in this fragment's child
 * fragment manager. onBackPressed returns false at the homepage destination so the caller can
 * handle the press. Elsewhere it pops the current destination and reports whether that worked;
 * onCreateView only inflates the layout.
 */
package cz.obrirel.podcast.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import cz.obrirel.podcast.R
import androidx.appcompat.app.AlertDialog

open class SPodcastFragment : Fragment() {

    /**
     * Looked up again on each access, so it is null whenever no fragment with that id is attached
     * to the child fragment manager.
     */
    private val hostFragment: Fragment?
        get() = childFragmentManager.findFragmentById(R.id.my_nav_host_fragment)

    /**
     * Returns true when the press was consumed. It returns false when there is no host, no
     * controller or an empty back stack.
     */
    open fun onBackPressed() : Boolean{
        val navController = hostFragment?.let { NavHostFragment.findNavController(it) }
        if (navController?.currentDestination?.id == R.id.homepage_fragment) {
            return false
        }

        // Pops the current destination, as NavController.popBackStack() does: true when the back
        // queue is non-empty and the pop succeeds.
        return navController?.let { navController.currentBackStack.value.isNotEmpty()
                && navController.popBackStack(navController.currentDestination!!.id, true, false) } ?: false

    }

    var loginDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }
}
