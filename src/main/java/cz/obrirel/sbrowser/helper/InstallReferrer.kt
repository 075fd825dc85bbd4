/*
 * Reads the Play install referrer for installs that still carry the default partner ID, and stores
 * its utm_source and utm_campaign values as partner and campaign IDs in PersistentConfig.
 * obtainReferrer gates each request with stored timestamps. At most one attempt runs per day,
 * because the resolved timestamp is stamped on both success and failure. No attempt runs once
 * seven days have passed since the first check. createReferrerSingle wraps the callback-based
 * client in a Single, retries a temporary disconnection and ends the connection afterwards.
 * saveReferrer parses the result and records success.
 */
package cz.obrirel.sbrowser.helper

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Handling of install referrer.
 *
 * Install Referrer API is served via UTM tags
 * utm_source = ID
 * utm_campaign = ID
 */
class InstallReferrer
constructor(
    context: Context,
    private val persitentConfig: PersistentConfig = PersistentConfig.getInstance(context),
    internal val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(context).build()
) {

    // Only a weak reference is kept, so the pending request does not hold the context;
    // parseResponse logs and skips parsing if it has been cleared.
    private val contextWeakReference: WeakReference<Context> = WeakReference(context)

    fun obtainReferrer() {
        // filter out users installed with other referrer partner ID
        if (persitentConfig.partnerId != SeznamSoftware.DEFAULT_PARTNER_ID) {
            return
        }

        // -1 means no check was ever recorded, so the first call stamps the current time, and the
        // seven-day window below is measured from it.
        if (persitentConfig.referrerLastCheckTimestamp == -1L) {
            persitentConfig.referrerLastCheckTimestamp = Calendar.getInstance().timeInMillis
        }

        // Returns unless isExpired reports the last success or failure older than
        // REFERRER_RESOLVED, which is one day.
        if (!Utils.isExpired(persitentConfig.referrerResolvedTimestamp,
                        REFERRER_RESOLVED)) {
            return
        }

        // stop trying about seven days after the first check
        if (Utils.isExpired(persitentConfig.referrerLastCheckTimestamp, REFERRER_LAST_CHECK)) {
            return
        }

        // Runs on the io scheduler; a result goes to saveReferrer and any error to doOnError, and
        // both paths set referrerResolvedTimestamp.
        createReferrerSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Consumer { response ->
                            saveReferrer(response)
                        },
                        Consumer { e ->
                            doOnError(e)
                        })
    }

    fun createReferrerSingle(): Single<ReferrerDetails> {
        // retryWhen pairs each failure with an attempt number from 1 to RETRY_ATTEMPS and decides
        // per pair whether to resubscribe to getReferrer.
        return getReferrer()
                .retryWhen { attems ->
                    attems.zipWith(
                            Flowable.range(1, RETRY_ATTEMPS),
                            BiFunction<Throwable, Int, Pair<Throwable, Any>> { error, attempt -> Pair(error, attempt) })
                            .flatMap {
                                // With RETRY_ATTEMPS = 2, a first TemporaryDisconnection waits
                                // 5*1*1 = 5 seconds and reconnects, a second is passed on as the
                                // final error, and any other error is passed on at once.
                                if (it.first is TemporaryDisconnection && (it.second as Int ) < RETRY_ATTEMPS) {
                                    Flowable.timer(5 * (it.second as Int ).toLong() * (it.second as Int ).toLong(), TimeUnit.SECONDS)
                                } else {
                                    Flowable.error<Long>(it.first)
                                }
                            }
                }
                // Ended once the retries are over: a client whose connection was ended can't connect again.
                .doFinally { referrerClient.endConnection() }
    }

    private fun getReferrer(): Single<ReferrerDetails> {
        // Single.create runs its body per subscription, so each retry calls startConnection again
        // on the same client.
        return Single.create<ReferrerDetails> { emitter ->
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            try {
                                // Reading the referrer can throw; the exception is logged as
                                // non-fatal and passed to the subscriber.
                                val response = referrerClient.installReferrer
                                emitter.onSuccess(response)
                            } catch (e: Exception) {
                                Analytics.logNonFatalException(e)
                                // The isDisposed checks keep errors from being signalled to a
                                // subscriber that has already disposed.
                                if (!emitter.isDisposed) emitter.onError(e)
                            }
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            if (!emitter.isDisposed) emitter.onError(IllegalStateException("Referrer feature not supported."))
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            if (!emitter.isDisposed) emitter.onError(IllegalStateException("Referrer service unavailable."))
                        }
                        else -> {
                            if (!emitter.isDisposed) emitter.onError(IllegalStateException("Referrer setup finished with response code $responseCode."))
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // Disconnection is the only case mapped to TemporaryDisconnection, and so the
                    // only one the retry logic repeats.
                    if (!emitter.isDisposed) emitter.onError(TemporaryDisconnection())
                }
            })
        }
    }

    private fun saveReferrer(response: ReferrerDetails) {
        val referrer = response.installReferrer
        Timber.d("Referrer response", referrer)
        parseResponse(referrer)
        // parseResponse catches its own exceptions, so this timestamp is set even when the
        // referrer string could not be parsed.
        persitentConfig.referrerResolvedTimestamp = Calendar.getInstance().timeInMillis
    }

    private fun parseResponse(referrer: String) {
        val context = contextWeakReference.get()
        if (context == null) {
            Analytics.logNonFatalException(Exception("Context can not be null when parsing referrer"))
            return
        }
        try {
            // For example, "utm_source=1234&utm_campaign=7" gives two pairs. An item without
            // exactly one value, such as "utm_source=" or "a=b=c", is skipped by the size check.
            val partArr = referrer.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in partArr) {
                val keyValArr = item.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValArr.size == 2) {
                    val key = keyValArr[0]
                    val value = keyValArr[1]
                    when (key) {
                        UTM_SOURCE -> {
                            processPartnerId(context, referrer, value)
                        }
                        UTM_CAMPAIGN -> {
                            processCampaignId(context, referrer, value)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A non-numeric ID makes parseInt throw and lands here; pairs handled earlier in the
            // loop stay stored.
            Timber.d("UTM - nevalidni source (%1\$s)", referrer)
            Timber.e(e)
            Analytics.logNonFatalException(Exception("UTM - nevalidni source: $referrer"))
        }
    }

    private fun processPartnerId(context: Context, referrer: String, partnerId: String) {
        val partnerIdInt: Int
        when (partnerId) {
            // "google-play" keeps the current partner ID, which the gate in obtainReferrer makes
            // the default. "eea-search-choice" becomes SPECIAL_PARTNER_ID_REPLACEMENT, and any
            // other value is parsed, so "1234" becomes 1234.
            DEFAULT_GOOGLE_PLAY_PARTNER_ID -> partnerIdInt = persitentConfig.partnerId
            SPECIAL_PARTNER_ID-> partnerIdInt = SPECIAL_PARTNER_ID_REPLACEMENT
            else -> partnerIdInt = Integer.parseInt(partnerId)
        }
        persitentConfig.partnerId = partnerIdInt
        Timber.d("${AnalyticsEvent.UTM_SUCCESS.action} (source=%1\$d)", partnerId)
        Analytics.logSeparateEvent(context, AnalyticsEvent.UTM_SUCCESS.addParam(UTM_SOURCE, partnerId))
    }

    private fun processCampaignId(context: Context, referrer: String, campaignId: String) {
        // A non-numeric campaign throws here and is handled by the catch in parseResponse.
        val campaignIdInt = Integer.parseInt(campaignId)
        persitentConfig.campaignId = campaignIdInt
        Timber.d("${AnalyticsEvent.UTM_CAMPAIGN_SUCCESS.action} (campaign=%1\$d)", campaignIdInt)
        Analytics.logSeparateEvent(context, AnalyticsEvent.UTM_CAMPAIGN_SUCCESS.addParam(UTM_CAMPAIGN, campaignIdInt))
    }

    // Unlike saveReferrer, this stores no IDs, so later calls keep trying once a day until the
    // seven-day limit from referrerLastCheckTimestamp stops them.
    private fun doOnError(e: Throwable) {
        // do max one check per day or so
        persitentConfig.referrerResolvedTimestamp = Calendar.getInstance().timeInMillis
        Analytics.logNonFatalException(Exception(e))
    }

    // Marker type that retryWhen recognises as retryable.
    inner class TemporaryDisconnection : Exception() {
        override val message: String?
            get() = "Google Play temporary unaivalable probably due to processing update. Try to restart later."
    }

    companion object {

        private const val DEFAULT_GOOGLE_PLAY_PARTNER_ID = "google-play"
        private const val SPECIAL_PARTNER_ID = "eea-search-choice"
        const val SPECIAL_PARTNER_ID_REPLACEMENT = 53281

        private const val UTM_SOURCE = "utm_source"
        private const val UTM_CAMPAIGN = "utm_campaign"

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms.
         */
        private const val REFERRER_RESOLVED: Long = 24 * 60 * 60 * 1000 // 1 den
        /**
         * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, measured from referrerLastCheckTimestamp.
         */
        private const val REFERRER_LAST_CHECK: Long = 7 * 24 * 60 * 60 * 1000 // 7 dní
        /**
         * Because the retry check requires attempt < RETRY_ATTEMPS, this value allows one retry
         * after the first failure.
         */
        private const val RETRY_ATTEMPS = 2
    }
}
