package cz.obrirel.sbrowser.panels.refaktor.handlers

import cz.obrirel.sbrowser.keychain.web.WebAuthHandler

/**
 * Handler accountable for web authentication in panel webView.
 */
interface IWebAuthHandler {
    val obtainWebAuthHandler: WebAuthHandler?

    fun reload()

    fun destroy()
    /**
     * Builds a web auth handler for the given url. It may return null.
     */
    fun createWebAuthHandler(url: String): WebAuthHandler?
}
