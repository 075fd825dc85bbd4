/*
 * Hides a shown loading error once progress passes 85, but only while the error handler reports no
 * error for the current load.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers.base

import cz.obrirel.sbrowser.panels.refaktor.handlers.ErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.ProgressHandler

open class BaseProgressHandler(val errorHandler: ErrorHandler) : ProgressHandler {
    override fun handleLoadingProgress(url: String, newProgress: Int) {
        if (!errorHandler.wasError() && errorHandler.isErrorShown() && newProgress > 85) {
            errorHandler.hideLoadingError()
        }
    }
}
