package cz.obrirel.sbrowser.panels.refaktor.translator

/**
 * Translator for a single panel. Page translation is driven by translateOrDetect on each url, and
 * word translation by taps on the page.
 */
interface TranslatorManager {
    // Word translation
    // ================================================================================

    fun highlightWordSelection()
    fun removeWordSelection()

    // Page translations
    // ================================================================================

    val skipAutoTranslatedPage: Boolean

    /**
     * Toggles page translation: it translates when available and translates back when done. It
     * does nothing while a request is pending.
     */
    fun translate()

    /**
     * Starts language detection for the url or, on the same domain, reuses the last detected
     * language and may translate the page automatically.
     */
    fun translateOrDetect(url: String)

    // Lifecycle
    // ================================================================================

    fun translatorInit()

    /**
     * Resets only word translation or whole (page, word) based on argument.
     *
     * * * **RESET WORD ONLY**: Cancels all currently translating words
     * * * **RESET WORD AND PAGE**: Cancels all currently translating words, removes all current page manipulation,
     * resets internal state to initial, notifies UI
     */
    fun translatorReset(word: Boolean = false)

    /**
     * Cancels word translation, releases the translator and resets the state.
     */
    fun translatorDestroy()
}
