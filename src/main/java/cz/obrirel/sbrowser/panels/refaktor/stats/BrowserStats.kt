/*
 * Declares the analytics hooks that browser panels call for address-bar, reload, stop,
 * panel-manager and translator interactions. None of them returns a value, so callers pass context
 * they already hold, such as the domain, language or translator state.
 */
package cz.obrirel.sbrowser.panels.refaktor.stats

import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.translator.TranslatorState
import cz.obrirel.sbrowser.translator.api.TranslatorWord

interface BrowserStats {

    fun logAddressBarClick(hasFocus: Boolean)

    fun logReloadButtonClick()

    fun logStopButtonClick()

    fun logOpenPanelManager(tab: Int)

    fun logKrastyAssistentClick(
        state: TranslatorState,
        language: TranslatorLanguage,
        lastWebDomain: String,
        isEmail: Boolean
    )

    fun logKrastyAssistenShown(url: String?, state: PageTranslationState?)

    fun logTranslatorWordPopupClicked(fromLanguage: TranslatorLanguage, url: String)

    /**
     * A null result is reported as a failed word translation.
     */
    fun logWordTranslateResult(wordResult: TranslatorWord.WordResult?)

    fun logAutoTranslate(type: String?, language: TranslatorLanguage, lastWebDomain: String)

}
