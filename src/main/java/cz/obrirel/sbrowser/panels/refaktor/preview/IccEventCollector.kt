/*
 * Collects ICC events, and for event codes 303 and 305 runs a script in the preview panel's
 * WebView, but only when BuildVariantUtils.isCmpSettingsUrl accepts the page's current URL. Any
 * other event code is ignored.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import cz.obrirel.sbrowser.BuildVariantUtils
import cz.obrirel.sbrowser.icc.Icc

import kotlinx.coroutines.flow.FlowCollector

class IccEventCollector(private val self: PanelPreviewFragment) : FlowCollector<Icc.IccEvent> {
    override suspend fun emit(value: Icc.IccEvent) {
        when (value.event) {
            303, 305 -> self.panelView.webView.let {
                // The URL check and the loadUrl call are posted to the WebView, so both run on its
                // UI thread even though emit is a suspend function.
                it.post {
                    if (BuildVariantUtils.isCmpSettingsUrl(it.url)) {
                        // If document.readyState is already interactive or complete, the script
                        // calls window.scmp.checkLoginReturn after 100 ms. Otherwise it waits for
                        // DOMContentLoaded before calling it.
                        it.loadUrl(
                            "javascript:" +
                                    "function onDOMLoaded(callback){" +
                                    "if([\"interactive\",\"complete\"].indexOf(document.readyState)>=0){" +
                                    "setTimeout(callback,100)" +
                                    "}else{" +
                                    "document.addEventListener(\"DOMContentLoaded\",callback)" +
                                    "}" +
                                    "}" +
                                    "onDOMLoaded(window.scmp.checkLoginReturn);"
                        )
                    }
                }
            }
        }
    }
}
