/*
 * Declares the panel screen's view-model contract: read-only LiveData for configuration, network
 * state, snackbar, panel manager and special content, each paired with a method that changes it,
 * plus lifecycle and login hooks.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier

interface IPanelViewModel {


    val configuration: LiveData<Configuration>
    fun onConfigurationChanged(config: Configuration)


    fun isNetworkAvailable(): LiveData<Boolean>
    fun onNetworkAvailable(available: Boolean)


    fun closePanelsExcludingLatest()

    fun closePanelsExcludingCurrent()


    val isSnackBarShowing: LiveData<Pair<Boolean, Bundle>>


    val showPanelManager: LiveData<Pair<Int, PpNavigationSource?>>
    fun showPanelManager(tab: Int, source: PpNavigationSource?)
    /**
     * The default hides the manager by sending tab -1 with no source through showPanelManager.
     */
    fun hidePanelManager() {
        showPanelManager(-1, null)
    }


    val specialContentVisibility: LiveData<Boolean>
    fun showSpecialContent()
    fun hideSpecialContent()


    val panelStateNotifier: PanelStateNotifier


    fun onDestroyView()


    fun onLogout()
    fun onLogin()
}
