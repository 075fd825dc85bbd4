package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.os.Message
import android.webkit.WebView

/**
 * Handler accountable of handling new window the panel cannot entertain.
 */
interface WindowOpener {
    /**
     * targetType may be null. resultMsg is what hands the new window back to the WebView.
     */
    fun openWindow(view: WebView, targetUrl: String?, targetType: Int?, resultMsg: Message): Boolean

    /**closes panel*/
    fun closeWindow()
}
