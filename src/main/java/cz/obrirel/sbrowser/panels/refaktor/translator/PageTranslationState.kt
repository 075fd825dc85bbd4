package cz.obrirel.sbrowser.panels.refaktor.translator

import cz.obrirel.sbrowser.translator.TranslatorLanguage
import cz.obrirel.sbrowser.translator.TranslatorState

/**
 * Snapshot of one panel's page translation, sent on every state change. languageForIcon is CZ
 * until the page is translated or translating back; after that it is the page language.
 */
data class PageTranslationState(

    val panelId: Long,

    /**
     * Translator system actual [TranslatorState]
     */
    val state: TranslatorState,

    /**
     * Detected web language
     */
    val language: TranslatorLanguage,

    /**
     * Determines if user can use the page translation or not
     */
    val translatorEnabled: Boolean,

    val languageForIcon: TranslatorLanguage,

    /**
     * TRUE - should show snack bar
     * FALSE - should not show snack bar
     */
    val showSnackBar: Boolean
)
