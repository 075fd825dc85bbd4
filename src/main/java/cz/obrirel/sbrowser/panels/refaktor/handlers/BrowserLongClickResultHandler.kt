/*
 * Adapts the shared long-press link handling to one panel. Anonymity and the current URL are read
 * from the repository on every access, and links opened in a new panel carry this panel's id as
 * parent.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.app.Activity
import android.webkit.WebView

import cz.obrirel.sbrowser.favorites.readlater.ReadLaterProvider
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseLongClickResultHandler
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelRepository
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener

class BrowserLongClickResultHandler(activity: Activity, webview: WebView, private val panelId: Long,
                                    private val panelRepository: PanelRepository, panelActionListener: PanelActionListener,
                                    readLaterProvider: ReadLaterProvider, dialogFacade: BrowserDialogFacade) :
    BaseLongClickResultHandler(activity, webview, panelActionListener, readLaterProvider, dialogFacade) {

    override val isAnonymousOrTempAnonymous get() = panel?.isAnonymous == true || panel?.isTempAnonymous == true

    override val currentUrl get() = panel?.url

    override fun onNewPanelClicked(linkUrl: String, isAnonymous: Boolean) {
        panelActionListener.addPanel(linkUrl, isAnonymous, true, parentPanelId = panelId, source = source)
    }

    /**
     * Looked up afresh on each read, so a removed panel yields null, which makes
     * isAnonymousOrTempAnonymous false and currentUrl null.
     */
    private val panel: Panel?
        get() = panelRepository.findPanelById(panelId)
}
