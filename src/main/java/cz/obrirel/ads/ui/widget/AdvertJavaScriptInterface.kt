/*
 * Passes script messages to a listener's onClick on the main thread. The listener is held weakly,
 * so it can still be collected.
 */
package cz.obrirel.ads.ui.widget

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import java.lang.ref.WeakReference

class AdvertJavaScriptInterface(listener: IAdvertWebViewListener) {
    private val listener: WeakReference<IAdvertWebViewListener> = WeakReference(listener)
    private val handler = Handler(Looper.getMainLooper())

    inner class PostMessageObject(val link: String, val sznBanner: Boolean)

    @JavascriptInterface
    fun postMessage(jsonStringify: String): Boolean {
        // Script calls arrive off the main thread, so the work is posted there and true is
        // returned at once.
        handler.post { dispatchClick(jsonStringify) }
        return true
    }

    private fun dispatchClick(link: String) {
        listener.get()?.onClick(link)
    }
}
