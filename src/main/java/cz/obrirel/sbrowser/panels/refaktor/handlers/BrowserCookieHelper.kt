/*
 * Reads a consent string cookie once per page load, and only after two things have happened in
 * either order: the page finished loading, and a request to the consent-management host was seen.
 * onPageStarted resets three flags. Whichever of onPageFinished or shouldInterceptRequest observes
 * the second condition runs the check, and checkAlreadyDone stops a second run. For users who are
 * not logged in, the check parses the cookie, keeps whichever string carries the newer embedded
 * timestamp, and stores it in config and in the stats object.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats
import java.util.regex.Pattern

class BrowserCookieHelper(private val userProvider: UserProvider, private val config: PersistentConfig) : CookieAnalyzer {
    /**
     * These flags hold state for one page load and are valid only between onPageStarted calls.
     */
    private var isFinished = false
    private var hasCmpDomainRequest = false
    private var checkAlreadyDone  = false


    override fun onPageFinished(domain : String?) {
        Timber.d("BrowserCookieHelper, onPageFinished")
        isFinished = true
        if(hasCmpDomainRequest && !checkAlreadyDone) {
            checkAndSetConsent(domain)
            checkAlreadyDone = true
        }
    }

    override fun onPageStarted(url: String?) {
        Timber.d("BrowserCookieHelper, onPageStarted")
        isFinished= false
        hasCmpDomainRequest = false
        checkAlreadyDone = false
    }


    override fun shouldInterceptRequest(
        domain: String?,
        request: WebResourceRequest
    ) {
        // This is an exact host match, so other hosts, subdomains included, do not count.
        if(domain == CMP_DOMAIN){
            hasCmpDomainRequest = true
            if (isFinished && !checkAlreadyDone) {
                checkAndSetConsent(domain)
                checkAlreadyDone = true
            }
            val url = request.url
            val forMainFrame = request.isForMainFrame
            Timber.d("BrowserCookieHelper, shouldInterceptRequest, $domain $url $forMainFrame $isFinished $checkAlreadyDone")

        }
    }

    private fun checkAndSetConsent(domain: String?){
        // Logged-in users are skipped entirely.
        if (userProvider.isUser) return
        val cookie = CookieManager.getInstance().getCookie(EUCONSENT_DOMAIN) ?: return

        // The cookie string has the form "a=1; b=2", which is split into name=value pairs.
        val split = cookie.split("; ").toTypedArray()
        Timber.d("BrowserCookieHelper, checkAndSetConsent, $domain $isFinished $hasCmpDomainRequest ${split.joinToString()}")

        val euCookie = split.firstOrNull{ it.startsWith("$EUCONSENT_COOKIE=")}?.replace("$EUCONSENT_COOKIE=","")

        if(euCookie != null) {
            val euOld = SznStats.euconsent
            val toSave = getLatest(euOld, euCookie)

            config.saveUserTcString(toSave)
            SznStats.euconsent = toSave

            Timber.d("BrowserCookieHelper, checkAndSetConsent, $domain $euOld $euCookie $toSave")
        }

    }

    /**
     * Example: old "x|t=100|y" and new "x|t=200.5|y" give 100 and 200.5, so new wins. If only old
     * carries a timestamp, old is kept. On a tie, maxByOrNull returns the first pair, which is
     * old.
     */
    private fun getLatest(euConsentCookieOld: String?, euConsentCookieNew : String): String {

        return if(euConsentCookieOld.isNullOrEmpty()) {euConsentCookieNew} else{
            val regex = Pattern.compile("\\|t=(\\d+(\\.\\d+)?)\\|")


           val pair = listOf(euConsentCookieOld, euConsentCookieNew).map {
               val matcher = regex.matcher(it)
               var result : String? = null
               var value: Double? = null
               if(matcher.find()) {
                   result = matcher.group(1)
                   value = result?.toDouble()
                   Timber.d("BrowserCookieHelper, getLatest $it $value")
               }
                it to value
           }

            // The filter drops missing and non-positive values, so the !! cannot fail; if nothing
            // remains, the new cookie is used.
            pair.filter{ (it.second ?: 0.0) > 0.0 }.maxByOrNull { it.second!! }?.first?: euConsentCookieNew

        }
    }

    companion object {
        private const val EUCONSENT_COOKIE = "euconsent-v2"
        private const val EUCONSENT_DOMAIN = "https://portal.example"
        private const val CMP_DOMAIN = "cmp.portal.example"


    }
}
