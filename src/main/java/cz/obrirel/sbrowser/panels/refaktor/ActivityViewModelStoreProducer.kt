/*
 * Supplies the host activity's view-model store; requireActivity throws if the fragment is not
 * attached.
 */
package cz.obrirel.sbrowser.panels.refaktor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProducer(private val fragment: Fragment) :
    () -> ViewModelStore {
    public override fun invoke(): ViewModelStore {
        val owner = fragment.requireActivity()
        return owner.viewModelStore
    }
}
