/*
 * Wraps a WebView history entry together with its back/forward step and index. The title and url
 * getters unwrap the bundled SSL-error and phishing asset pages to the site they stand for, and
 * pass any other entry through unchanged.
 */
package cz.obrirel.sbrowser.panels.refaktor.browserhistory

import androidx.core.net.toUri
import android.webkit.WebHistoryItem
import cz.obrirel.sbrowser.helper.Utils

data class BrowserWebHistoryItem(
    val webHistoryItem: WebHistoryItem,
    val backForwardStep: Int,
    val idx: Int,
){
    val title : String
        get() =
            if(webHistoryItem.url.startsWith("file:///android_asset/ssl_error_page.html?url=")){
                // For both asset error pages, the title is the domain of the unwrapped url below
                // rather than the error page's own title.
                Utils.getDomainFromUrl(url)!!
            }else if(webHistoryItem.url.startsWith("file:///android_asset/phishing_page.html?url=")){
                Utils.getDomainFromUrl(url)!!
            }else{
                webHistoryItem.title
            }

    /**
     * For the SSL error page, the target is read as the url query parameter through Uri, so it
     * comes back decoded, and it is empty when absent.
     */
    val url : String
        get() =
            if(webHistoryItem.url.startsWith("file:///android_asset/ssl_error_page.html?url=")){
                ( webHistoryItem.url.toUri().getQueryParameter("url") ?: "")
            }else if(webHistoryItem.url.startsWith("file:///android_asset/phishing_page.html?url="))
            {
                // For the phishing page, everything after the prefix is taken verbatim, so it
                // stays percent-encoded and keeps any later parameters.
                webHistoryItem.url.substring("file:///android_asset/phishing_page.html?url=".length)
            }else{
                webHistoryItem.url
            }
}
