/*
 * Flushes the WebView cookie store to persistent storage on a background IO coroutine, returning
 * without waiting for it to finish.
 */
package cz.obrirel.sbrowser.browser

import android.webkit.CookieManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CookieSyncUtils {
    @JvmStatic
    fun sync() {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            CookieManager.getInstance().flush()
        }
    }
}
