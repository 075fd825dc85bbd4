/*
 * Handles taps on the word translation popup in a preview, and its dismissal. A tap closes the
 * popup, opens the translator web page for the word in a new panel and logs an analytics event.
 * Dismissal clears the stored popup and the page's word selection.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import cz.obrirel.sbrowser.popup.TranslatorWordPopup
import cz.obrirel.sbrowser.translator.TranslatorHandler
import cz.obrirel.sbrowser.translator.api.TranslatorWord

class WordTranslationPopupListener(
    private val translatorListener: PreviewView.PreviewTranslatorListener,
    private val state: WordTranslationState,
    private val previewView: PreviewView,
) : TranslatorWordPopup.TranslatorWordPopupListener {

    override fun onTranslatorWordPopupClicked(translation: TranslatorWord.WordResult) {
        translatorListener.popUp?.dismiss()
        val sugestUrl = TranslatorHandler.getTranslatorWebUrl(translation)
        translatorListener.actionListener.addPanel(sugestUrl, false, true)
        val event = AnalyticsEvent.TS_TRANSLATE_WORD_CLICK
        // Requires state.result to be non-null when a popup word is clicked; the language
        // parameter comes from that result's source language.
        event.addParam("lang", state.result!!.fromLanguage.code)
        event.addParam("domain", Utils.getDomainFromUrl(sugestUrl))
        Analytics.logEvent(event)
    }

    override fun onTranslatorWordPopupDismissed() {
        translatorListener.popUp = null
        previewView.panelView.translatorManager?.removeWordSelection()
    }
}
