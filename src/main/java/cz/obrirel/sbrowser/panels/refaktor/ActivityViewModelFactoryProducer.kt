/*
 * Supplies the host activity's default view-model factory, looked up each time the producer is
 * invoked.
 */
package cz.obrirel.sbrowser.panels.refaktor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProducer(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    public override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
