/*
 * Reads the distinct domains from history, fetches each domain's https cookies from the cookie
 * manager and saves them per domain through saveAddIntoMap.
 */
package cz.obrirel.sbrowser.preferences

import android.util.Log
import android.webkit.CookieManager
import cz.obrirel.sbrowser.model.BaseDatabase2

fun AboutCookiesActivity.VM.loadCookieModels(cookieManager: CookieManager) {
    val domains = BaseDatabase2.getInstance().historyDAO().getByQuery("1=1 GROUP BY domain ORDER BY domain")?.map { it.domain }?.toMutableList()
    val records = domains?.map { domain -> domain to cookieManager.getCookie("https://${domain}") }
    records
        ?.forEach { record ->
            Log.d(AboutCookiesActivity.TAG, "${record.first}")
        }
    records
        ?.forEach {
            saveAddIntoMap(
                it.first,
                *(it.second?.split(Regex("; "))?.map {
                    AboutCookiesActivity.dnFactory(it)
                }?.toTypedArray() ?: emptyArray())
            )
        }
}
