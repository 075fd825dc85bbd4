/*
 * Immutable display state for one panel, keyed by id. Every field except id has a default, so
 * partial states can be built and then changed through copy.
 */
package cz.obrirel.sbrowser.panels.refaktor.model

import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState

data class PanelViewState(val id: Long,
                          val progress: Int = 0,
                          val pageTranslationState: PageTranslationState? = null,
                          val wordTranslationState: WordTranslationState? = null,
                          val sslState: Int = 0,
                          val navigationState: PanelNavigationState? = null)
