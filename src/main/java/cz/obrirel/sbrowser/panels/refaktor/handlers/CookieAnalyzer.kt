/*
 * Declares callbacks for page start, page finish and intercepted requests, which cookie analysis
 * hooks into.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.webkit.WebResourceRequest

interface CookieAnalyzer {
    fun onPageStarted(url: String?)
    fun onPageFinished(domain: String?)
    fun shouldInterceptRequest(domain: String?, request: WebResourceRequest)
}
