/*
 * A WebViewClient that exposes the current URL and back/forward navigation state as LiveData. The
 * backing mutable values are internal, so other code in the module can post updates, and
 * updateNavigationState reads the flags from the WebView.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserListener

class DebugWebViewClient : WebViewClient() {

    val actualUrl: LiveData<String?>
        get() = _actualUrl

    var listener: BrowserListener? = null

    val navigationState: LiveData<PanelNavigationState>
        get() = _navigationState

    var isStandardLoading: Boolean = false
        private set

    var scale: Float = 0f

    internal val _actualUrl = MutableLiveData<String?>()
    internal val _navigationState = MutableLiveData<PanelNavigationState>()

    /**
     * Throws ClassCastException for any WebView that is not a BrowserWebView. Setting value
     * requires the main thread.
     */
    fun updateNavigationState(view: WebView) = with (view as BrowserWebView) {
        _navigationState.value = PanelNavigationState(
            canGoForward = canGoForward(),
            canGoBackSites = canGoBackSites()
        )
    }
}
