/*
 * Carries a word translation outcome for one panel.
 */
package cz.obrirel.sbrowser.panels.refaktor.translator

import android.graphics.Rect
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord
import cz.obrirel.sbrowser.translator.api.TranslatorWord

data class WordTranslationState(
        val panelId: Long,
        val result: TranslatorWord.WordResult? = null,
        val word: TranslatorJsDataWord? = null,
        val webViewRect: Rect? = null
) {
    /**
     * True whenever result is null, even if word or webViewRect are set.
     */
    val isCanceled = result == null
}
