/*
 * Publishes panel close actions as single-shot events and, for clean actions, removes the closed
 * panel's live screen, stored state and repository record.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import cz.obrirel.sbrowser.panels.refaktor.actions.PanelCloseAction
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2

class ClosePanelEventLiveData(private val model: PanelViewModel) : SingleLiveData2<PanelCloseAction>() {

    override fun setValue(t: PanelCloseAction?) {
        // An action with an empty list of panels to close is not published
        if (t?.panelsToClose?.isEmpty() == true) {
            return
        }
        super.setValue(t)
        // A null action passes the empty check above but has no panel, so the cleanup only runs
        // for a clean action.
        if (t == null || t.clean) {
            t?.panel?.let {
                model.liveScreenRepository.removeLiveScreen(it.id)
                // The DELETE state is saved only when closeOpenPanels reports false for this
                // panel.
                if (!model.closeOpenPanels(listOf(it))) {
                    model.panelStateRepository.saveState(it.id, null, PanelStateRepository.Type.DELETE)
                }
                model.panelRepository.delete(it)
            }
        }
    }
}
