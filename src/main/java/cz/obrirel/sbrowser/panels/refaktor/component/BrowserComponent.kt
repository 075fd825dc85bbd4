/*
 * Default methods that resolve the panel screen's objects from a Context. Pieces owned by the
 * fragment go through obtainFragment, while the view model and its notifier come from
 * PanelViewModel.obtain.
 */
package cz.obrirel.sbrowser.panels.refaktor.component

import android.content.Context

import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.viewmodel.AddressBarViewModel
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.stats.BrowserStats
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel

import androidx.appcompat.app.AppCompatActivity as HostActivity

interface BrowserComponent {

    /**
     * The context must be an AppCompatActivity that holds a PanelFragment under
     * PANEL_FRAGMENT_TAG; otherwise the cast fails, and a missing fragment makes the non-null cast
     * of null throw.
     */
    fun obtainFragment(context: Context): PanelFragment {
        val manager = (context as HostActivity).supportFragmentManager
        val fragmentByTag = manager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG)
        return fragmentByTag as PanelFragment
    }

    fun obtainAddressBarViewModel(context: Context): AddressBarViewModel {
        return AddressBarViewModel.obtain(obtainFragment(context))
    }

    fun obtainFlowHandler(context: Context): IPanelFlowHandler {
        return obtainFragment(context).flowHandler
    }

    /**
     * Reaches the notifier through the view model rather than the fragment, so it needs no
     * fragment lookup.
     */
    fun obtainNotifier(context: Context): PanelStateNotifier {
        return obtainPanelViewModel(context).panelStateNotifier
    }

    fun obtainPanelViewModel(context: Context): PanelViewModel {
        return PanelViewModel.obtain(context)
    }

    fun obtainStats(context: Context): BrowserStats {
        return obtainFragment(context).stats
    }
}
