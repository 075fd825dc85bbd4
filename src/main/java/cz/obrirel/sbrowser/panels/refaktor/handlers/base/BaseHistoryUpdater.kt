/*
 * Records a panel's visited pages in the history database, with an optional content check first.
 * updateHistory(url) queues a delayed message on a main-thread Handler. When it fires, either the
 * write runs at once, or a KrastyLoader lookup starts and its answer sets geolocation before the
 * write. The write runs on an IO coroutine, collapses quick repeat visits and logs analytics, then
 * onHistoryUpdated runs on the main thread.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.krasty.KrastyData
import cz.obrirel.sbrowser.krasty.KrastyLoader
import cz.obrirel.sbrowser.location.GeoHitLogger
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.panels.refaktor.handlers.HistoryUpdater
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.persistance.PersistentConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * Subclasses supply both anonymous checks; panelView provides the URL, title, icon colour, error
 * state and WebView.
 */
abstract class BaseHistoryUpdater(private val panelId: Long, private val panelView: BrowserView) :
    HistoryUpdater {
    /**
     * Non-null while a lookup runs; the UPDATE_HISTORY_MSG branch skips its write then, because
     * the lookup's onReturn writes instead.
     */
    private var krastyRequest: Job? = null
    private val geoHitLogger: GeoHitLogger = GeoHitLogger()

    /**
     * The update branch reads the panel's current URL and title when it fires, not the ones known
     * when it was queued.
     */
    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == UPDATE_HISTORY_MSG) {
                if (krastyRequest == null)
                    updateHistory(
                        panelView.safeUrl,
                        panelView.getOriginalUrl(),
                        panelView.title.value
                    )
            } else if (msg.what == CHECK_PORN_STATUS_MSG) {
                // A non-String obj becomes null, which only cancels any running lookup.
                checkPornStatus(msg.obj as? String)
            } else {
                super.handleMessage(msg)
            }
        }
    }

    private fun checkPornStatus(url: String, delay: Long) {
        if (isAnonymous()) return
        // With detection off and not temp-anonymous, history is written after the delay. In
        // temp-anonymous mode the lookup still runs and sets geolocation, but the three-argument
        // updateHistory then refuses to save.
        if (!getConfig().isPornDetectionEnabled && !isTempAnonymous()) {
            mainHandler.sendEmptyMessageDelayed(UPDATE_HISTORY_MSG, delay)
            return
        }
        val m = Message.obtain()
        m.what = CHECK_PORN_STATUS_MSG
        m.obj = url
        mainHandler.sendMessageDelayed(m, delay)
    }

    private fun getConfig(): PersistentConfig {
        return PersistentConfig.getInstance(Application.getAppContext())
    }

    /**
     * override for anonymous mode
     */
    abstract fun isAnonymous(): Boolean
    abstract fun isTempAnonymous(): Boolean
    /**
     * True only when urlToDomain returns exactly search.portal.example; such pages skip the delay.
     */
    private fun isSearchSeznamUrl(url: String): Boolean {
        val domain = Utils.urlToDomain(url, false)
        return if (domain == "search.portal.example") {
            true
        } else false
    }

    /**
     * Only queued messages are removed; a lookup already running still writes history when it
     * returns.
     */
    override fun cancelHistoryUpdate() {
        mainHandler.removeMessages(UPDATE_HISTORY_MSG)
        mainHandler.removeMessages(CHECK_PORN_STATUS_MSG)
    }

    /**
     * Milliseconds before the queued check or write fires, 1500 unless overridden.
     */
    open fun getDelay(): Long {
        return UPDATE_HISTORY_DELAY
    }

    /**
     * Runs on the main thread after a successful write; the location hit is logged on an IO
     * coroutine.
     */
    open fun onHistoryUpdated(url: String){
        CoroutineScope(Dispatchers.IO).launch {
            geoHitLogger.log(url)
        }

        Timber.d("BaseHistoryUpdate, onHistoryUpdated $url")
    }

    /**
     * A failed or empty lookup arrives as false, so geolocation is enabled.
     */
    open fun onPornStatusChanged(isPorn: Boolean){
        val settings = panelView.webView.getSettings()
        settings.setGeolocationEnabled(!isPorn)
    }

    override fun updateHistory(url: String) {
        if (!panelView.errorHandler.wasError() && !isAnonymous()) {
            // Clearing earlier messages first leaves only the latest pending, e.g. two calls 500
            // ms apart give one check 1500 ms after the second.
            cancelHistoryUpdate()
            // search pages are checked without delay
            checkPornStatus(url, if (isSearchSeznamUrl(url)) 0L else getDelay())
        }
    }

    override fun updateHistory(url: String, originalUrl: String?, title: String?) {
        // Two bundled asset pages are never recorded; the SSL error page is matched with contains
        // because it carries a url query.
        if (!panelView.errorHandler.wasError() && !isAnonymous() && !isTempAnonymous()
            && url != "file:///android_asset/sn_page.html"
            && !url.contains("file:///android_asset/ssl_error_page.html?url=")
        ) {
            // onHistoryUpdated runs only when the write returned true.
            CoroutineScope(Dispatchers.IO).launch {
                val context = panelView.obtainContext()
                // gray color is used when the panel has no icon
                val color = panelView.icon.value?.color ?: -5592406
                if (updateHistory(context, url, originalUrl, title, color, 0,
                        panelView.errorHandler.wasError())) {
                    withContext(Dispatchers.Main) {
                        onHistoryUpdated(url)
                    }
                }
            }
        }
    }

    private fun checkPornStatus(url: String?) {
        // A new check replaces an older one, so only the latest answer triggers a write.
        if (krastyRequest != null) {
            krastyRequest!!.cancel()
        }
        if (url == null) return
        krastyRequest = KrastyLoader.loadAsync(panelView.obtainContext(), url, panelId, object :
            ReturnListener<KrastyData?> {
            override fun onError(e: Exception) {
                onReturn(null)
            }

            override fun onReturn(returnValue: KrastyData?) {
                krastyRequest = null
                //jakmile krasty odpovi, nastav IsPorn a zavolej update historie
                onPornStatusChanged(if (returnValue != null) returnValue.isPorn else false)
                // Writes the panel's current URL and title, not the url that was checked.
                updateHistory(
                    panelView.safeUrl,
                    panelView.getOriginalUrl(),
                    panelView.title.value
                )
            }
        })
    }

    private fun updateHistory(context: Context, url: String, originalUrl: String?,
                              title: String?, colorIcon: Int, sentimentCategory: Int,
                              wasLoadingError: Boolean): Boolean {
        // Any exception is swallowed and reported as false, which skips onHistoryUpdated.
        try {
            if (url.startsWith("about:") || url.startsWith("data:")) {
                // such urls are saved to history as well
            }

            // exclude added domains
            val excludes = PersistentConfig.getInstance(context).speedDialExclude
            for (deny in excludes) {
                if (deny.length == 0) continue

                if (url.contains(deny)) {
                    if (url.contains("login.portal.example")) {
                        // Update history even though domain is excluded for speed dial
                    }
                }
            }
            updateHistory(
                url, originalUrl, title, colorIcon, sentimentCategory,
                wasLoadingError
            )
            return true
        } catch (e: Exception) {
            // History was not updated
        }

        return false
    }

    private fun updateHistory(url: String, originalUrl: String?, title: String?,
        colorIcon: Int, sentimentCategory: Int, wasLoadingError: Boolean
    ) {
        val db = BaseDatabase2.getInstance().historyDAO()
        // The row with the highest id is taken as the most recent visit.
        val list =
            db.getByQuery("1=1 ORDER BY id DESC LIMIT 1")
        val lastH = if (list.isNullOrEmpty()) null else list[0] // Get last history item
        val ts =
            Calendar.getInstance().time // Save timestamp of 'now'
        // Example: the same URL saved at 10:00:00 and loaded at 10:00:45 gives 45000 < 60000, so
        // no new row and no analytics event.
        if (lastH != null) {
            // If the same url was saved less than 60 seconds ago, only update its last visit timestamp
            if (lastH.url == url && ts.time - lastH.lastVisit!!.time < 60 * 1000) {
                lastH.lastVisit = ts
                db.save(lastH)
                return
            }
        }

        // A cross-domain redirect saves originalUrl, then url; a same-domain one saves only url.
        if (!TextUtils.isEmpty(originalUrl) && Utils.getDomainFromUrl(url) != Utils.getDomainFromUrl(originalUrl)) {
            // Save this url before redirection
            db.save(History(originalUrl, title, 1, colorIcon, sentimentCategory))
        }
        // file pages get no row but still reach the analytics below.
        if (!url.startsWith("file")) {
            db.save(History(url, title, 1, colorIcon, sentimentCategory))
        }

        if (UrlUtils.isSearchUrl(url)) {
            // Analytics for SEARCH URL
            Analytics.logEvent(AnalyticsEvent.EVENT_PAGE_SEZNAM_SEARCH_LOADED)
        }

        // Analytics for all types of URL
        val domain: String = Utils.getMaxThirdOrderDomainFromUrl(url)
        val event: AnalyticsEvent = AnalyticsEvent.EVENT_PAGE_LOADED
            .addParam("domain", domain)
            .addParam("url", url)
            .addParam("error", wasLoadingError)

        Analytics.logEvent(event)
    }

    companion object {
        private const val UPDATE_HISTORY_DELAY = (20L * 75L).toLong()
        /**
         * The two message codes only need to differ within mainHandler.
         */
        private const val UPDATE_HISTORY_MSG = 1244
        private const val CHECK_PORN_STATUS_MSG = 1245
    }
}
