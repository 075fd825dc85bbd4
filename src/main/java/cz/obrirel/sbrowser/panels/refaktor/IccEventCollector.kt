/*
 * Reacts to login and re-login events by rerunning a login callback in every child web view whose
 * URL BuildVariantUtils.isCmpSettingsUrl accepts; all other events are ignored.
 */
package cz.obrirel.sbrowser.panels.refaktor

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.BuildVariantUtils
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.icc.Icc

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects icc events and handles them as needed
 */
internal class IccEventCollector(private val fragment: PanelFragment) : FlowCollector<Icc.IccEvent> {

    override suspend fun emit(value: Icc.IccEvent) {
        if (value.event == Application.ICC_LOGIN_USER || value.event == Application.ICC_RELOGIN_USER) {
            val childrenWeb = fragment.allChilds.map { it.value.webView }
            childrenWeb.forEach { webView: BrowserWebView ->
                webView.post {
                    if (BuildVariantUtils.isCmpSettingsUrl(webView.url)) {
                        webView.url
                        // The script waits for DOMContentLoaded, or for 100 ms if the document is
                        // already interactive or complete, before calling
                        // window.scmp.checkLoginReturn, so the callback does not run against a
                        // half-loaded page.
                        val onLoadPmpCallbackExecDance = "javascript:function onDOMLoaded(callback){if([\"interactive\",\"complete\"].indexOf(document.readyState)>=0){setTimeout(callback,100)}else{document.addEventListener(\"DOMContentLoaded\",callback)}}onDOMLoaded(window.scmp.checkLoginReturn);"
                        webView.loadUrl(onLoadPmpCallbackExecDance)
                    }
                }
            }
        }
    }
}
