/*
 * Contract for recording a visited page into history, or cancelling a pending update.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

interface HistoryUpdater{
    fun updateHistory(url: String)
    fun updateHistory(url: String, originalUrl: String?, title: String?)
    fun cancelHistoryUpdate()
}
