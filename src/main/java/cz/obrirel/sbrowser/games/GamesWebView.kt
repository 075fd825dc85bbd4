/*
 * WebView with JavaScript enabled that exposes a GamesInterface built from its context to page
 * scripts under the name "sbrowser".
 */
package cz.obrirel.sbrowser.games

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class GamesWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        settings.apply {
            javaScriptEnabled = true
        }
        addJavascriptInterface(GamesInterface(context), "sbrowser")
    }
}
