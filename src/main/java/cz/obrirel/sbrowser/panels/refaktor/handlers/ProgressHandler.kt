/*
 * Receives a page's loading progress value together with its URL.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

interface ProgressHandler {
    fun handleLoadingProgress(url: String, newProgress: Int)
}
