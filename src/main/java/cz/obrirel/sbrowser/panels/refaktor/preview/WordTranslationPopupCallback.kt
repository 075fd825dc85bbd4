/*
 * Acts on the word-translation popup. A click dismisses the popup, opens the translator web URL
 * for the word through addPanel and logs an analytics event. Dismissal clears the stored popup
 * reference and removes the word selection.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.popup.TranslatorWordPopup
import cz.obrirel.sbrowser.translator.TranslatorHandler
import cz.obrirel.sbrowser.translator.api.TranslatorWord

class WordTranslationPopupCallback (
    private val listener: PanelPreviewFragment.PreviewTranslatorListener,
    private val state: WordTranslationState,
    private val fragment: PanelPreviewFragment,
): TranslatorWordPopup.TranslatorWordPopupListener {
    override fun onTranslatorWordPopupClicked(translation: TranslatorWord.WordResult) {
        listener.popUp?.dismiss()
        val url = TranslatorHandler.getTranslatorWebUrl(translation)
        listener.actionListener.addPanel(url, false, true)

        AnalyticsEvent.TS_TRANSLATE_WORD_CLICK.apply {
            // state.result must be set when the popup is clicked, or the !! throws. The event
            // records the source language code and the domain of the opened URL.
            addParam("lang", state.result!!.fromLanguage.code)
            addParam("domain", Utils.getDomainFromUrl(url))
            Analytics.logEvent(this)
        }
    }

    override fun onTranslatorWordPopupDismissed() {
        // Clearing the reference means a later listener.popUp?.dismiss() does nothing instead of
        // reaching a closed popup.
        listener.popUp = null
        fragment.panelView.translatorManager?.removeWordSelection()
    }
}
