package cz.obrirel.sbrowser.panels.refaktor.translator

/**
 * Events for one panel; each state carries its panelId, so one listener can serve several panels.
 */
interface TranslatorListener {
    /**
     * Called when web language was detected or page translation state was changed
     */
    fun onPageTranslationStateChanged(state: PageTranslationState)

    /**
     * Called when word translation state was changed
     */
    fun onWorldTranslationStateChanged(state: WordTranslationState)
}
