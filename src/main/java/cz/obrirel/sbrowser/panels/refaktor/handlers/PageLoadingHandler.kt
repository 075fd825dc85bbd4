package cz.obrirel.sbrowser.panels.refaktor.handlers

/**
 * Handler accountable for loading state of webPanel's webView page.
 */
interface PageLoadingHandler {
    fun handlePageLoadingStarted(url: String): Boolean
    /**
     * The finished callback also gets the pre-redirect url and the page's user agent.
     */
    fun handlePageLoadingFinished(url: String, originalUrl: String?, userAgent: String): Boolean
}
