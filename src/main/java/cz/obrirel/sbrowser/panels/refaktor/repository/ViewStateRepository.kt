/*
 * Exposes read-only LiveData for each event that ViewStateListener accepts, plus the map of state
 * per panel and the current panel paired with its state, so one object both receives events and
 * serves them to observers. removeViewState drops map entries for the given panel ids, and clear
 * releases whatever the implementation observes.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import androidx.lifecycle.LiveData as ObservableFlag

interface ViewStateRepository : ViewStateListener {

    val navigationState: ObservableFlag<Pair<Long, PanelNavigationState>>
    val progress: ObservableFlag<Pair<Long, Int>>
    val historyUpdated: ObservableFlag<Long>
    val sslState: ObservableFlag<Pair<Long, Int>>
    val viewState: ObservableFlag<HashMap<Long, PanelViewState>>
    val wordTranslationState: ObservableFlag<WordTranslationState>
    val sstRequest: ObservableFlag<Long>
    val panelWithViewState: ObservableFlag<Pair<Panel, PanelViewState>>
    val findResult: ObservableFlag<Pair<Long, Triple<Int, Int, Boolean>>>
    val pageTranslationState: ObservableFlag<PageTranslationState>
    val isFullScreenVideo: ObservableFlag<Pair<Long, Boolean>>
    val isWebviewCrash: ObservableFlag<Pair<Boolean, Boolean>>

    fun removeViewState(panelIds: List<Long>)

    fun clear()
}
