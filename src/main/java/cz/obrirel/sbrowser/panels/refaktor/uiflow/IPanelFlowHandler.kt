/*
 * Combines the panel, browser, component-opening, SSL error popup and translator layout callbacks
 * into one handler type. It also adds the panel's own UI actions: page search, browser history,
 * speech dialog, saving, and showing a word translation.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow

import android.view.View
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorLayout
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.external.ComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.popup.SslErrorPopup

interface IPanelFlowHandler :
        PanelActionListener,
        BrowserActionListener,
        BrowserComponentOpener,
        ComponentOpener,
        SslErrorPopup.SslErrorPopupPresenter,
        TranslatorLayout.TranslatorLayoutListener {


    fun showPageSearch()
    fun showBrowserHistory(anchor: View, goBack: Boolean = true)
    fun showSttDialog(source: String)
    fun saveToFavorites()
    fun saveToReadLater()
    /**
     * A state with a null result can arrive here too, so implementations can check isCanceled.
     */
    fun showWordTranslation(state: WordTranslationState)
}
