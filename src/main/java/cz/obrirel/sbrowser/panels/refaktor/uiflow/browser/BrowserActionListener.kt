/*
 * Defines browser navigation callbacks in which every default helper ends in goToUrl. Homepage and
 * search requests are turned into URLs here and then handed to the implementer. The companion
 * builds search URLs through SearchChangeUtils with the application context, and recognizes two
 * about: pages case-insensitively.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.browser

import android.content.Context
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.preferences.AboutCookiesActivity
import cz.obrirel.sbrowser.preferences.SecretPreferencesActivity
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware

interface BrowserActionListener {

    fun goToUrl(url: String, isTyped: Boolean)
    /**
     * Resolves the homepage URL from the given context and navigates with isTyped set to false.
     */
    fun goToHomepage(context: Context) {
        val homepageUrl = SeznamSoftware.getHomePageUrl(context)
        goToUrl(homepageUrl, false)
    }

    fun goToSearch(
        query: String,
        id: String? = null,
        thru: SearchChangeUtils.SeznamSearchInfo.Thru? = null,
        oq: String = "",
        aq: Int = -1,
        su: SearchChangeUtils.SeznamSearchInfo.Su? = null,
        sourceId: String? = null
    ) {
        // Search navigations always go out with isTyped true, and ms and ks keep their -1 defaults
        // here.
        goToUrl(getSearchUrl(query, id, thru, oq, aq, su, sourceId = sourceId), true)
    }

    fun requestFocus(trigger: Int = 0, sourceId: String? = null)

    fun clearFocus(clearOnlyCursor: Boolean = false)

    fun hasFocus(): Boolean

    fun showSTTDialog(source: String)
    fun goToSearch(
        query: String?,
        su: SearchChangeUtils.SeznamSearchInfo.Su?,
        sourceId: String? = null
    ) {
        // A null query becomes an empty string, and the remaining search parameters keep their
        // defaults.
        goToSearch(query ?: "", su = su, sourceId = sourceId)
    }

    companion object {
        const val ABOUT_COOKIES = "about:cookies"
        const val ABOUT_SEZNAM = "about:seznam"

        fun getSearchUrl(
            query: String,
            id: String? = null,
            thru: SearchChangeUtils.SeznamSearchInfo.Thru? = null,
            oq: String? = "",
            aq: Int = -1,
            su: SearchChangeUtils.SeznamSearchInfo.Su? = null,
            ms: Long = -1,
            ks: Int = -1,
            sourceId: String? = null
        ): String {
            // Uses the application context, so no caller Context is needed; the final flag is
            // always false here.
            val info = SearchChangeUtils.SeznamSearchInfo(sourceId, id, thru, oq, aq, su, ms, ks, false)
            return SearchChangeUtils.getSearchUrl(Application.getAppContext(), query, info)
        }

        fun isAboutPage(text: String?): Boolean {
            if (ABOUT_COOKIES.equals(text, ignoreCase = true))
                return true
            if (ABOUT_SEZNAM.equals(text, ignoreCase = true))
                return true
            return false
        }

        /**
         * Text that matches neither about page does nothing, so callers can check isAboutPage
         * first.
         */
        fun startAboutPage(text: String?, context: Context) {
            if (ABOUT_COOKIES.equals(text, ignoreCase = true))
                AboutCookiesActivity.open(context)
            else if (ABOUT_SEZNAM.equals(text, ignoreCase = true))
                SecretPreferencesActivity.open(context)
        }
    }
}
