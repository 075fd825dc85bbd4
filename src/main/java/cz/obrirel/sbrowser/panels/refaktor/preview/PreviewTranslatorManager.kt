/*
 * Translator manager for the preview WebView that never skips auto-translated pages.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import android.content.Context

import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.panels.refaktor.translator.BrowserTranslatorManager

class PreviewTranslatorManager(
    context: Context?,
    webView: BrowserWebView,
    listener: PanelPreviewFragment.PreviewTranslatorListener
) : BrowserTranslatorManager(context!!,-1,webView, listener) {

    override val skipAutoTranslatedPage: Boolean
        get() = false
}
