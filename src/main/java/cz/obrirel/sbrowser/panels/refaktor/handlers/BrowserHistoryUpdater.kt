/*
 * Passes one panel's WebView history and content events on to the panel repository, the view-state
 * repository and handoff sync. The panel is looked up by id on every call, so a missing panel
 * makes both anonymity checks false and skips the sync. Each override calls the BaseHistoryUpdater
 * version first and then does its own work.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseHistoryUpdater
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.ViewStateRepository
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager

/**
 * Used to propagate information about webview state to rest of the app.
 * Cares about only one webview.
 */
class BrowserHistoryUpdater(
        private val panelId: Long,
        panelView: BrowserView,
        private val panelRepository: PanelRepository,
        private val panelViewStateRepository: ViewStateRepository
) : BaseHistoryUpdater(panelId, panelView) {

    private fun getPanel(): Panel? {
        return panelRepository.findPanelById(panelId)
    }

    override fun isAnonymous(): Boolean {
        return getPanel()?.isAnonymous ?: false
    }

    override fun isTempAnonymous(): Boolean {
        return getPanel()?.isTempAnonymous ?: false
    }

    override fun onHistoryUpdated(url: String) {
        super.onHistoryUpdated(url)
        panelViewStateRepository.onHistoryUpdated(panelId);
        // The handoff update is sent only when the panel still exists in the repository.
        getPanel()?.let { HandoffSyncManager.getInstance().syncHelper.onUpdate(it, true) }
    }

    override fun onPornStatusChanged(isPorn: Boolean) {
        super.onPornStatusChanged(isPorn)
        // The change goes out as a pair of panel id and flag through the repository's observer.
        panelRepository.isPorn.onChanged(Pair(panelId, isPorn))
    }
}
