/*
 * Runs page and word translation for one browser panel's web view. translateOrDetect either reuses
 * the language remembered for the last domain, which can trigger an automatic translation, or asks
 * TranslatorHandler to detect the language. The handler's callbacks in TranslatorListenerImpl then
 * move translatorState. Every state change goes through setTranslatorState, which builds a
 * PageTranslationState and passes it to the TranslatorListener. Word clicks coming from the page
 * start a TranslatorWord job, but only if the view has not scrolled in the last 300 ms; the result
 * goes to the listener and decides whether the word selection is highlighted or removed.
 */
package cz.obrirel.sbrowser.panels.refaktor.translator

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.widget.Toast
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.browser.OnScrollListener
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.refaktor.stats.BrowserStats
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.translator.TranslatorHandler
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.translator.TranslatorState
import cz.obrirel.sbrowser.translator.api.TranslatorApi
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord
import cz.obrirel.sbrowser.translator.api.TranslatorWord
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

open class BrowserTranslatorManager(
    private val context: Context,
    private val panelId: Long,
    internal val webView: BrowserWebView,
    private val translatorListener: TranslatorListener,
    private val stats: BrowserStats? = null
) : TranslatorManager {
    // Vars
    // ================================================================================

    private var forceTranslateFromEnWithoutDetection: Boolean = false

    /**
     * First non-empty url given to translateOrDetect. Neither translatorReset nor
     * translatorDestroy clears it.
     */
    private var firstUrl: String? = null

    /**
     * Lowercased domain of the last page handled by translateOrDetect. Together with the next two
     * fields it lets a later page skip detection.
     */
    private var translatorLastWebDomain: String = ""
    /**
     * Set true when a translation finishes, and false on translate-back, on error or on a new
     * domain. While true, an eligible page on the same domain is translated again automatically.
     */
    private var translatorLastWebTranslated: Boolean = false
    /**
     * UNKNOWN means there is no language to reuse; pages detected as email are stored as UNKNOWN.
     */
    private var translatorLastWebLanguage: TranslatorLanguage = TranslatorLanguage.UNKNOWN
    /**
     * Sent to stats on each translate click and cleared only by a full translatorReset.
     */
    private var translatorIsEmail: Boolean = false

    private val config = PersistentConfig.getInstance(context)
    private val scrollListener = TranslatorScrollListener()
    /**
     * Changed only through setTranslatorState, so each change is reported to the listener.
     */
    private var translatorState: TranslatorState = TranslatorState.INIT
    /**
     * Language paired with the current state; it becomes UNKNOWN when a state is set without a
     * language.
     */
    private var translatorWebLanguage: TranslatorLanguage = TranslatorLanguage.UNKNOWN
    /**
     * While this is false, the same-domain shortcut in translateOrDetect applies only through
     * ignoreDomainCheckForAutomaticTranslate.
     */
    private var useDomainCheckForOptimization: Boolean = false

    /**
     * True when the panel's first url was a page-translate URL; the shortcut then ignores the
     * domain comparison.
     */
    private val ignoreDomainCheckForAutomaticTranslate: Boolean
        get() = UrlUtils.isPageTranslateUrl(firstUrl)

    /**
     * Pending word translation. translatorResetWordTranslation cancels it before a new one starts,
     * so only one runs at a time.
     */
    internal var translatorWordTranslateRequest: Job? = null
    private val translatorHandler = TranslatorHandler(webView, TranslatorListenerImpl())
    internal val wordResultHandler = WordResultHandler()

    // ================================================================================
    // Constructor
    // ================================================================================

    init {
        // Scroll timestamps are recorded so that word clicks made just after scrolling can be
        // ignored.
        webView.addOnScrollListener(scrollListener)
    }

    // ================================================================================
    // Public methods
    // ================================================================================

    override val skipAutoTranslatedPage
        get() = forceTranslateFromEnWithoutDetection

    override fun highlightWordSelection() {
        translatorHandler.highlightWordSelection()
    }

    override fun removeWordSelection() {
        translatorHandler.removeWordSelection()
    }

    /**
     * Logs the click with the current state first, then either translates or translates back,
     * depending on the state.
     */
    override fun translate() {
        stats?.logKrastyAssistentClick(
            translatorState,
            translatorWebLanguage,
            translatorLastWebDomain,
            translatorIsEmail
        )
        translatorTranslate()
    }

    /**
     * Example: after a page-translate URL opened the panel, every later url takes the shortcut
     * with EN and auto-translates. If only the current url matches, the shortcut still needs the
     * domain check, so the reset below clears the forced flag and detection runs instead.
     */
    override fun translateOrDetect(url: String) {
        if (TextUtils.isEmpty(url)) return

        // Set only once, so later navigations do not replace it.
        if (firstUrl == null) {
            firstUrl = url
        }

        // Lowercased with Locale.ROOT so that the domain comparison ignores case regardless of
        // device locale.
        val domain = Utils.urlToDomain(url, false).lowercase(Locale.ROOT)
        var autotranslatedBy: String? = null

        // check if page should be translated from english without detection
        forceTranslateFromEnWithoutDetection = isPageTranslateUrl(url)

        // Pretends EN was detected for this domain, which lets the shortcut below use it.
        if (forceTranslateFromEnWithoutDetection) {
            autotranslatedBy = "fulltext-autoTranslate"
            translatorLastWebDomain = domain
            translatorLastWebLanguage = TranslatorLanguage.EN
        }

        // check if domain is same as last detected
        if (((domain == translatorLastWebDomain
                && useDomainCheckForOptimization) || ignoreDomainCheckForAutomaticTranslate)
            && translatorLastWebLanguage != TranslatorLanguage.UNKNOWN
            && !UrlUtils.isEmailUrl(url)
        ) {
            // The remembered language is reused only while translation is supported for it and it
            // is active in config; otherwise the page is marked NOT_AVAILABLE without detection.
            if (translatorLastWebLanguage.isPageTranstalionSupported() && config.isLanguageActive(translatorLastWebLanguage)) {
                // translatorTranslate acts only in AVAILABLE or TRANSLATE_DONE, so setting
                // AVAILABLE here makes the call below start a forward translation.
                setTranslatorState(TranslatorState.AVAILABLE, translatorLastWebLanguage)

                // Auto-translates when the previous page on this domain was translated or the
                // translation is forced, but not while the API is already translating.
                if ((translatorLastWebTranslated || forceTranslateFromEnWithoutDetection)
                    && translatorHandler.getApiState() != TranslatorApi.STATE_TRANSLATING
                ) {
                    translatorTranslate()

                    // autotranslatedBy stays null unless the translation was forced.
                    stats?.logAutoTranslate(autotranslatedBy, translatorLastWebLanguage, translatorLastWebDomain)
                }
            } else {
                setTranslatorState(TranslatorState.NOT_AVAILABLE)
            }

            Timber.d("TS API: same domain - " + translatorLastWebLanguage.code)
            return
        }

        // Clears the remembered data; onTranslatorDetectDone fills it again from the detection
        // result.
        translatorLastWebDomain = domain
        translatorLastWebTranslated = false
        forceTranslateFromEnWithoutDetection = false
        translatorLastWebLanguage = TranslatorLanguage.UNKNOWN

        // The result comes back through onTranslatorDetectDone or onTranslatorError.
        translatorHandler.detect()
    }

    /**
     * Detaches the scroll listener, cancels any word job and releases the handler. The INIT state
     * is reported only if the manager was not already in INIT.
     */
    override fun translatorDestroy() {
        webView.removeOnScrollListener(scrollListener)

        translatorResetWordTranslation()
        translatorHandler.destroy()
        setTranslatorState(TranslatorState.INIT)
    }

    override fun translatorInit() {
        translatorHandler.init()
        setTranslatorState(TranslatorState.INIT)
    }

    /**
     * With word=true only word translation is cancelled. Otherwise the handler and email flag are
     * also reset, but the remembered domain and language are kept for the shortcut.
     */
    override fun translatorReset(word: Boolean) {
        translatorResetWordTranslation()

        if (!word) {
            translatorHandler.reset()
            translatorIsEmail = false
            setTranslatorState(TranslatorState.INIT)
        }
    }

    // ================================================================================
    // Helper methods
    // ================================================================================

    fun isPageTranslateUrl(url: String): Boolean {
        // True if either the panel's first url or the given url is a page-translate URL.
        return UrlUtils.isPageTranslateUrl(firstUrl) || UrlUtils.isPageTranslateUrl(url)
    }

    /**
     * Does nothing when the state is unchanged. For example, going from AVAILABLE with EN to
     * AVAILABLE with DE keeps EN stored and sends no notification.
     */
    private fun setTranslatorState(state: TranslatorState, translatorWebLanguage: TranslatorLanguage? = null) {
        if (translatorState == state) return

        this.translatorState = state
        this.translatorWebLanguage = translatorWebLanguage ?: TranslatorLanguage.UNKNOWN

        val translationState = createPageTranslationState(
            panelId,
            state,
            this.translatorWebLanguage
        )

        translatorListener.onPageTranslationStateChanged(translationState)
    }

    private fun createPageTranslationState(
        panelId: Long,
        systemState: TranslatorState,
        systemLanguage: TranslatorLanguage
    ): PageTranslationState {
        // Only AVAILABLE and the pending or done states enable the translator, and only
        // TRANSLATE_PENDING shows the snack bar. The icon shows the page language only during
        // TRANSLATE_DONE and TRANSLATE_BACK_PENDING; otherwise it shows CZ.
        return when (systemState) {
            TranslatorState.INIT, TranslatorState.NOT_AVAILABLE, TranslatorState.ERROR -> {
                PageTranslationState(
                    panelId = panelId,
                    state = systemState,
                    language = systemLanguage,
                    translatorEnabled = false,
                    languageForIcon = TranslatorLanguage.CZ,
                    showSnackBar = false
                )
            }

            TranslatorState.AVAILABLE -> {
                PageTranslationState(
                    panelId = panelId,
                    state = systemState,
                    language = systemLanguage,
                    translatorEnabled = true,
                    languageForIcon = TranslatorLanguage.CZ,
                    showSnackBar = false
                )
            }

            TranslatorState.TRANSLATE_PENDING -> {
                PageTranslationState(
                    panelId = panelId,
                    state = systemState,
                    language = systemLanguage,
                    translatorEnabled = true,
                    languageForIcon = TranslatorLanguage.CZ,
                    showSnackBar = true
                )
            }

            TranslatorState.TRANSLATE_BACK_PENDING, TranslatorState.TRANSLATE_DONE -> {
                PageTranslationState(
                    panelId = panelId,
                    state = systemState,
                    language = systemLanguage,
                    translatorEnabled = true,
                    languageForIcon = systemLanguage,
                    showSnackBar = false
                )
            }
        }
    }

    /**
     * Sends an empty WordTranslationState so that the UI clears any shown word result.
     */
    private fun translatorResetWordTranslation() {
        translatorWordTranslateRequest?.cancel(null)
        translatorWordTranslateRequest = null

        // Notify UI manager to reset its state
        translatorListener.onWorldTranslationStateChanged(WordTranslationState(panelId))
    }

    /**
     * Works as a toggle: AVAILABLE starts a translation and TRANSLATE_DONE starts a
     * translate-back. Any other state does nothing. When the handler refuses, the state stays
     * unchanged and the user sees a toast.
     */
    private fun translatorTranslate() {
        when (translatorState) {

            TranslatorState.AVAILABLE -> {
                if (translatorHandler.translate(translatorWebLanguage)) {
                    // Translation was started
                    setTranslatorState(TranslatorState.TRANSLATE_PENDING, translatorWebLanguage)
                } else {
                    // Translation was not started so we have not done anything
                    Analytics.logNonFatalException(Exception("TS - translate not started"), true)
                    Toast.makeText(context, R.string.word_translation_no_translation, Toast.LENGTH_SHORT).show()
                }
            }

            TranslatorState.TRANSLATE_DONE -> {
                if (translatorHandler.translateBack()) {
                    // Translation was started
                    setTranslatorState(TranslatorState.TRANSLATE_BACK_PENDING, translatorWebLanguage)
                } else {
                    // Translation was not started so we have not done anything
                    Analytics.logNonFatalException(Exception("TS - translate back not started"), true)
                    Toast.makeText(context, R.string.word_translation_no_translation, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {}
        }
    }

    // ================================================================================
    // Inner classes
    // ================================================================================

    inner class TranslatorScrollListener : OnScrollListener {

        /**
         * Holds -1 until the first scroll; otherwise it holds a System.nanoTime value.
         */
        var lastScrollTimestamp: Long = -1L
            private set

        override fun onScroll(x: Int, y: Int, dX: Int, dY: Int) {
            lastScrollTimestamp = System.nanoTime()
        }

        override fun onScrollStateChanged(state: OnScrollListener.ScrollState?) {}
        override fun onTopReached() {}
        override fun onBottomReached() {}
    }

    inner class TranslatorListenerImpl : TranslatorHandler.TranslatorListener {

            /**
             * A click is accepted only if translate-on-click is enabled, the word is non-empty,
             * and Utils.isExpiredNano passes for the last scroll within a 300 ms window.
             */
            override fun onTranslatorApiWordClick(word: TranslatorJsDataWord?) {
                if (config.isTranslateOnClickEnabled && Utils.isExpiredNano(
                        scrollListener.lastScrollTimestamp,
                        TimeUnit.MILLISECONDS.toNanos(300)
                    ) && word != null && !TextUtils.isEmpty(word.word)
                ) {
                    translatorResetWordTranslation()

                    translatorWordTranslateRequest = TranslatorWord.translate(context, word,
                        object : ReturnListener<TranslatorWord.WordResult?> {
                            // Errors are handled as a null result, so the UI is still notified and
                            // the selection is removed.
                            override fun onError(e: Exception) = onReturn(null)

                            override fun onReturn(result: TranslatorWord.WordResult?) {
                                translatorWordTranslateRequest = null

                                val windowRect = Rect()
                                val point = Point()
                                // Fills windowRect with the web view's visible area in global
                                // coordinates; it is passed along with the result.
                                webView.getGlobalVisibleRect(windowRect, point)
                                
                                wordResultHandler.onTranslatorWordTranslated(word, windowRect, result)
                            }
                        })
                }
            }

        /**
         * The state is set before the language is remembered. Pages detected as email are stored
         * as UNKNOWN, so the same-domain shortcut never reuses them.
         */
        override fun onTranslatorDetectDone(webLanguage: TranslatorLanguage, isEmail: Boolean) {
                if (webLanguage.isPageTranstalionSupported() && config.isLanguageActive(webLanguage)) {
                    setTranslatorState(TranslatorState.AVAILABLE, webLanguage)
                } else {
                    setTranslatorState(TranslatorState.NOT_AVAILABLE, webLanguage)
                }

                translatorLastWebLanguage = if (isEmail) TranslatorLanguage.UNKNOWN else webLanguage
                translatorIsEmail = isEmail
            }

        /**
         * The toast appears only when a page translation or translate-back was pending. Afterwards
         * the auto-translate flags are cleared, ERROR is set, and the language is forgotten so the
         * next load detects again.
         */
        override fun onTranslatorError(error: String) {

            Analytics.logNonFatalException(Exception("TS - onTranslatorError: $error"), true)

                if (translatorState == TranslatorState.TRANSLATE_PENDING
                    || translatorState == TranslatorState.TRANSLATE_BACK_PENDING
                ) {
                    Toast.makeText(context, R.string.word_translation_no_translation, Toast.LENGTH_SHORT).show()
                }

                translatorLastWebTranslated = false
                forceTranslateFromEnWithoutDetection = false

                setTranslatorState(TranslatorState.ERROR)

                translatorLastWebLanguage = TranslatorLanguage.UNKNOWN
            }

        /**
         * Clears the translated and forced flags so that later pages on this domain are not
         * auto-translated, and returns to AVAILABLE with the same language.
         */
        override fun onTranslatorTranslateBackDone() {
                translatorLastWebTranslated = false
                forceTranslateFromEnWithoutDetection = false

                setTranslatorState(TranslatorState.AVAILABLE, translatorWebLanguage)
            }

        /**
         * Marks the domain as translated, so an eligible same-domain page is translated
         * automatically.
         */
        override fun onTranslatorTranslateDone() {
                translatorLastWebTranslated = true
                setTranslatorState(TranslatorState.TRANSLATE_DONE, translatorWebLanguage)
            }
    }

    inner class WordResultHandler {

    /**
     * Notifies the UI first, then highlights or clears the word selection in the page.
     */
    fun onTranslatorWordTranslated(
        word: TranslatorJsDataWord?,
        windowRect: Rect,
        result: TranslatorWord.WordResult?
    ) {
        // Notify UI
        translatorListener.onWorldTranslationStateChanged(
            WordTranslationState(
                panelId, result, word, windowRect
            )
        )

        handleResult(word, windowRect, result)
    }

    private fun handleResult(
        word: TranslatorJsDataWord?,
        windowRect: Rect,
        result: TranslatorWord.WordResult?
    ) {
        val wordResult = result
        // A null result, which can come from an error, removes the selection; only non-null
        // results are logged to stats.
        if (wordResult == null) {
            removeWordSelection()
            return
        } else {
            highlightWordSelection()
        }

        stats?.logWordTranslateResult(wordResult)
    }
}

}
