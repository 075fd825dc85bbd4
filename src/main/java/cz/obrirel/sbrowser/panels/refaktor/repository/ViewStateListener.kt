/*
 * Declares the callbacks through which panels report navigation, progress, SSL, find, history,
 * full-screen and crash events, on top of TranslatorListener; several take a Long id that
 * PanelViewStateRepository uses as the panel key.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.translator.TranslatorListener

interface ViewStateListener : TranslatorListener {

    fun onNavigationStateChanged(id: Long, state: PanelNavigationState)
    fun onProgressChanged(id: Long, progress: Int)
    fun onSslStateChanged(id: Long, state: Int)
    fun showSstRequest(id: Long)
    fun onHistoryUpdated(id: Long)
    fun onFindResultReceived(result: Pair<Long, Triple<Int, Int, Boolean>>)

    fun isFullScreenVideo(id: Long, fullScreen: Boolean)

    fun onWebviewCrash(webviewCrashed: Pair<Boolean, Boolean>)
}
