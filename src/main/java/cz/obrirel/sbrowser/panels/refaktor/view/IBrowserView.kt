package cz.obrirel.sbrowser.panels.refaktor.view

import android.content.Context
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserWebHistoryItem
import cz.obrirel.sbrowser.panels.refaktor.model.PanelPreference
import cz.obrirel.sbrowser.ssl.SslErrorActionListener

interface IBrowserView {

	fun loadUrl(url: String, typed: Boolean = false, proceed: Boolean = false, additionalHeaders: MutableMap<String, String> = mutableMapOf())
	fun reload()
	fun reloadOriginalUrl()
	fun stopLoading()
	fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean
	fun goBackward(): Boolean
	fun goForward(): Boolean
	fun goBackOrForward(backForwardSteps: Int): Boolean
	fun find(query: String)
	fun findNext()
	fun findPrevious()

	/**
	 * Return current instance of WebView.
	 */
	fun getWebView(): WebView

	fun updatePreference(preference: PanelPreference)

	/**
	 * Return current Context
	 */
	fun obtainContext(): Context

	/**
	 * Show Browser content history of current panel.
	 *
	 * @param anchor Dropdown anchor, started from.
	 * @param goBack Show either history when we want to navigate `Back` or `Forward`.
	 * @param onItemClicked Entry in history action that will be triggered when click on entry happen.
	 * @param onActionClicked Actions that will be triggered when icon action is clicked in list.
	 */
	fun showBrowserHistory(
		anchor: View,
		goBack: Boolean = true,
		onItemClicked: (BrowserWebHistoryItem) -> Unit = {
			goBackOrForward(it.backForwardStep)
		},
		onActionClicked: ((Int) -> Unit)? = null,
	)

	fun showSllInfo(listener: SslErrorActionListener? = null)

}
