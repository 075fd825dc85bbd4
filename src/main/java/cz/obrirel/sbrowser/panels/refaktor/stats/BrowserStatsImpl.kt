/*
 * Maps browser UI and translator events onto Analytics events, adding parameters such as language
 * code, domain and type before logging. Most methods are stateless filters that log only in
 * certain cases: a focused address bar, the AVAILABLE translator state or a known panel tab. The
 * only shared state is translatorEnabled, which lets the assistant-shown event fire only when the
 * translator switches on.
 */
package cz.obrirel.sbrowser.panels.refaktor.stats

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.translator.TranslatorState
import cz.obrirel.sbrowser.translator.api.TranslatorWord

class BrowserStatsImpl : BrowserStats {

    /**
     * Holds the last translatorEnabled value seen by logKrastyAssistenShown. It starts false, so a
     * first page without translation logs nothing.
     */
    private var translatorEnabled: Boolean = false

    override fun logAddressBarClick(hasFocus: Boolean) {
        // Clicks without focus are ignored. A focused click logs both the click event and a focus
        // event tagged type=custom.
        if (!hasFocus) {
            return
        }
        val event = AnalyticsEvent.EVENT_ADDRESS_BAR_CLICK
        Analytics.logEvent(event)
        Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_FOCUS.addParam("type", "custom"))
    }

    override fun logAutoTranslate(type: String?, language: TranslatorLanguage, lastWebDomain: String) {
        // A null type is reported as domain-match.
        val stat = AnalyticsEvent.EVENT_PAGE_AUTO_TRANSLATE.addParam("type", type ?: "domain-match").addParam("lang", language.code)
        Analytics.logEvent(stat.addParam("domain", lastWebDomain))
    }

    override fun logKrastyAssistenShown(url: String?, state: PageTranslationState?) {
        val domain = if(url == null) null else Utils.getDomainFromUrl(url)

        // nechceme duplicitni logovani
        if (state != null && translatorEnabled == state.translatorEnabled) {
            return
        }

        // A null state counts as disabled and skips the duplicate check. For example, states
        // enabled, enabled, disabled, enabled log on the first and fourth calls only.
        translatorEnabled = state?.translatorEnabled ?: false

        if (translatorEnabled) {
            val language = state?.language ?: TranslatorLanguage.CZ
            val event = AnalyticsEvent.EVENT_KRASTY_ASSISTANT_SHOWN
                    .addParam("type", "preklad")
                    .addParam("lang", language.code)
            Analytics.logEvent(event.addParam("domain", domain ?: ""))
        }
    }

    override fun logKrastyAssistentClick(
        state: TranslatorState,
        language: TranslatorLanguage,
        lastWebDomain: String,
        isEmail: Boolean
    ) {
        // Clicks in any other translator state are not logged.
        if (state == TranslatorState.AVAILABLE) {
            val event = AnalyticsEvent.EVENT_KRASTY_ASSISTANT_CLICK
                    .addParam("type", "preklad")
                    .addParam("lang", language.code)
                    .addParam("domain", lastWebDomain)
                    .addParam("isEmail", isEmail)
            Analytics.logEvent(event)
        }
    }

    override fun logOpenPanelManager(tab: Int) {
        // Tab values outside 0..2 log nothing.
        when (tab) {
            0 -> Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_HANDOFF_SHOW)
            1 -> Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_SHOW)
            2 -> Analytics.logEvent(AnalyticsEvent.HISTORY_PANEL_SHOW.addParam("source", "menu"))
        }
    }

    override fun logReloadButtonClick() {
        Analytics.logEvent(AnalyticsEvent.EVENT_RELOAD)
    }

    override fun logStopButtonClick() {
        Analytics.logEvent(AnalyticsEvent.EVENT_STOP_LOADING)
    }

    override fun logTranslatorWordPopupClicked(fromLanguage: TranslatorLanguage, url: String) {
        val stat = AnalyticsEvent.TS_TRANSLATE_WORD_CLICK
        stat.addParam("lang", fromLanguage.code)
        stat.addParam("domain", Utils.getDomainFromUrl(url))
        Analytics.logEvent(stat)
    }

    override fun logWordTranslateResult(wordResult: TranslatorWord.WordResult?) {
        val stat = AnalyticsEvent.TS_TRANSLATE_WORD
        // The lang parameter is added only on success, because a null result has no source
        // language.
        if (wordResult != null) {
            stat.addParam("success", true)
            stat.addParam("lang", wordResult.fromLanguage.code)
        } else {
            stat.addParam("success", false)
        }
        Analytics.logEvent(stat)
    }

}
