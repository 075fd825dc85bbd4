/*
 * A translator manager for preview panels: it passes a fixed -1L as the second constructor
 * argument of the shared manager and never skips auto-translated pages.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.content.Context
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.panels.refaktor.translator.BrowserTranslatorManager

class PreviewTranslatorManager(
    context: Context,
    mainWebView: BrowserWebView,
    listener: PreviewView.PreviewTranslatorListener,
) : BrowserTranslatorManager(context, -1L, mainWebView, listener) {

    override val skipAutoTranslatedPage: Boolean
        get() = false
}
