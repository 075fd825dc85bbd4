/*
 * Decides whether a WebView navigation is taken over (true) or left to load; login-page checks
 * default to false.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.web

import android.webkit.WebView

interface IUrlHandler {

    fun shouldOverrideUrlLoading(
        view: WebView,
        urlOrig: String?,
        isTyped: Boolean,
        isPopUp: Boolean = false,
    ): Boolean

    fun checkLoginPage(url: String?): Boolean {
        return false
    }
}
