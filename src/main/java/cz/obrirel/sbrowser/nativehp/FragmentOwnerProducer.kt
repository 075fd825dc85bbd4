package cz.obrirel.sbrowser.nativehp

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner of its view models.
 */
internal class FragmentOwnerProducer(private val fragment: Fragment) :
    () -> Fragment {
    /**
     * Always returns the fragment this producer was built with.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
