package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.webkit.JsResult
import android.webkit.WebView

/**
 * Handler accountable of handling JavaScript dialogs (Confirm chrome dialog, Alert chrome dialog, Prompt chrome dialog)
 *
 */
interface JsDialogHandler {
    /**
     * Every parameter is nullable, so implementations must cope with any of them being absent.
     */
    fun handleDialog(view: WebView, url: String, message: String?, value: String?, result: JsResult?, type: JsDialogType): Boolean
    fun invalidate()

    enum class JsDialogType {
        ALERT, PROMPT, CONFIRM
    }
}
