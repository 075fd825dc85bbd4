/*
 * Keeps a session id cookie in the WebView cookie store in step with the id held by SznStats.
 * load() uses that id at once when it is non-empty; otherwise it registers a listener that waits
 * for it. Either path ends in inject(), which writes the cookie for two origins and syncs the
 * store. sidAvailable is shared public state recording which outcome came last. The gsid getter
 * reads the cookies back for one origin and returns the "sid=" entry with the largest t= value.
 */
package cz.obrirel.sbrowser.analytics

import android.webkit.CookieManager
import cz.obrirel.sbrowser.browser.CookieSyncUtils
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.gsid.SID
import cz.obrirel.stats.gsid.SIDListener
import java.util.regex.Pattern

object GsidHandler {
    enum class SID_AVAILABLE {
        AVAILABLE, NOT_AVAILABLE, ERROR, UNKNOWN
    }

    /**
     * Starts at UNKNOWN and is changed only by load() and the listener callbacks.
     */
    var sidAvailable = SID_AVAILABLE.UNKNOWN

    private const val GSID_DOMAIN = "https://h.portal.example"
    private const val SEZNAM_URL = "https://portal.example"

    /**
     * Only onSidLoaded removes this listener, so after an error or not-available callback it stays
     * registered and can still deliver a later id.
     */
    private val sidListener = object: SIDListener {
        override fun onSidError(e: Exception) {
            sidAvailable = SID_AVAILABLE.ERROR
        }

        override fun onSidLoaded(sid: SID) {
            SznStats.removeSidListener(this)
            sidAvailable = SID_AVAILABLE.AVAILABLE
            inject(sid.sidCookie)
        }

        override fun onSidNotAvailable() {
            sidAvailable = SID_AVAILABLE.NOT_AVAILABLE
        }

    }

    /**
     * Zjistit sid cookie
     */
    @JvmStatic
    val gsid: String?
        get() {
            // getCookie returns null when the origin has no cookies, which the getter passes on as
            // null.
            val allGsids = CookieManager.getInstance().getCookie(GSID_DOMAIN)
            return if (allGsids == null) {
                null
            } else {
                // Splits on ';' or ',' and trims, keeping only "sid=" entries, e.g. "a=1;
                // sid=x|t=5|, sid=y|t=9|" gives ["sid=x|t=5|", "sid=y|t=9|"].
                getLatest(
                    allGsids.split("[;,]".toRegex())
                        .map { cookie -> cookie.trim { it <= ' ' } }
                    .filter { s -> s.startsWith("sid=") }.toMutableList())
            }
        }

    /**
     * Získat nejnovější soubor cookie
     * @param gsids výčet gsid cookies
     */
    private fun getLatest(gsids: List<String>?): String? {
        if (gsids.isNullOrEmpty())
            return null
        if (gsids.size == 1) {
            return gsids[0]
        }

        // Returned unchanged when no entry carries a readable t= timestamp.
        var leastParsed = gsids[0]

        // Matches an integer or decimal timestamp between pipes, such as "|t=9|" or "|t=1.5|".
        val pat = Pattern.compile("\\|t=(\\d+(\\.\\d+)?)\\|")

        var lastAge: Double? = 0.0

        for (gsid in gsids) {
            val m = pat.matcher(gsid)
            if (m.find()) {
                val currentAge = m.group(1)?.toDouble()
                // Strictly greater, so on equal timestamps the earlier entry wins; for t=5 and t=9
                // the t=9 entry is returned.
                if (currentAge != null && currentAge > lastAge!!) {
                    lastAge = currentAge
                    leastParsed = gsid
                }
            }
        }

        return leastParsed
    }

    private fun inject(sid: String) {
        // The same cookie is written for the host origin and for the parent domain.
        CookieManager.getInstance().setCookie(GSID_DOMAIN, "$sid; Domain=h.portal.example; Path=/; SameSite=None; Secure;")
        CookieManager.getInstance().setCookie(SEZNAM_URL, "$sid; Domain=.portal.example; Path=/; SameSite=None; Secure;")
        CookieSyncUtils.sync()
    }

    @JvmStatic
    fun load() {
        try {
            // Reading SznStats.sid can throw; the catch below treats that like a missing id.
            val availableSid = SznStats.sid.sidCookie
            if (availableSid.isNotEmpty()) {
                sidAvailable = SID_AVAILABLE.AVAILABLE
                inject(availableSid)
            } else {
                SznStats.addSidListener(sidListener)
            }
        }catch (e: RuntimeException) {
            e.printStackTrace()
            sidAvailable = SID_AVAILABLE.UNKNOWN
            SznStats.addSidListener(sidListener)
        }
    }
}
