package cz.obrirel.cmp

import android.webkit.CookieManager

object Utils {
    /**
     * Helper method to get all cookies for url.
     */
    fun getCookies(url: String?) = if (url.isNullOrEmpty()) "" else CookieManager.getInstance().getCookie(url) ?: ""
}
