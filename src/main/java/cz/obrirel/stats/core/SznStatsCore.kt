/*
 * Holds app, device and identifier data and fans events and lifecycle changes out to every
 * SznStatsClient in the list. Construction reads package info, creates the SID provider, opens
 * preferences, optionally loads the advertising ID and loads or creates the install ID. It then
 * hooks activity lifecycle callbacks on the Application, so that starts, stops, resumes and pauses
 * reach each client, and resume and pause also start and stop the SID provider. Identifiers
 * persist in SharedPreferences spread over three files. The advertising ID is refreshed
 * asynchronously on the given scope, so right after construction it may still hold the cached
 * value.
 */
package cz.obrirel.stats.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznEvent
import cz.obrirel.stats.SznStatsClient
import cz.obrirel.stats.SznStatsConfig
import cz.obrirel.stats.gsid.SID
import cz.obrirel.stats.gsid.SIDListener
import cz.obrirel.stats.gsid.SIDProvider
import cz.obrirel.stats.utils.UUIDGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SznStatsCore(
    private val context: Application,
    val sznStatsConfig: SznStatsConfig,
    private val clients: List<SznStatsClient>,
    private val scope: CoroutineScope,
){
    internal companion object {
        private const val PREFERENCE_SZN_STATS = "SznStatsPrefs"

        /**
         * This older preferences file is still read and written for the partner ID and the
         * advertising ID.
         */
        private const val PREFERENCE_OLD_WEBANAL = "webAnalPrefs"

        private const val KEY_PARTNER_ID = "webAnalPartnerId"

        private const val KEY_REFERRER = "install_referrer"

        private const val KEY_AAID = "webAnalAaid"

        /**
         * Also used as the name of the preferences file that holds the install ID.
         */
        private const val KEY_INSTALL_ID = "webAnalInstallId"

        private const val LOGTAG = "SznStatsCore"

        const val EVENT_IMPRESS_PREFIX = "impress_"

        const val EVENT_ERROR = "error"

        const val EVENT_DATA_STACK_TRACE = "stack_trace"

        const val EVENT_PREINSTALLED_APP_START = "preinstalledAppStart"
    }

    val deviceInfo = DeviceInfo(context)

    val platform = "Android"

    val appVersion: String

    val appPackageName: String

    /** First install time, in milliseconds since the epoch. */
    val appFirstInstallTime: Long

    /** Last update time, in milliseconds since the epoch. */
    val appLastUpdateTime: Long

    /**
     * Stays empty when advertisingIdEnabled is false; only loadAdvertisingId assigns it.
     */
    var advertisingId: String = ""
        private set

    var installId: String = ""
        private set

    var said: String? = null

    /** European consent string. */
    var euconsent: String? = null

    /** Actual location data. */
    var location: Location? = null
        set(value) {
            // Every assignment, including null, is pushed to each client.
            field = value
            clients.forEach {
                it.onLocationChanged(value)
            }
        }

    var rusId: Long? = null

    /** AB test identification. */
    var abTest: String? = null

    private val sidProvider: SIDProvider

    private val preferences: SharedPreferences

    /**
     * Computed on first access, which happens on the first activity start, and then cached. It is
     * true when either system flag is set, and false when the package lookup throws or
     * applicationInfo is null.
     */
    private val isAppPreInstalled: Boolean by lazy {
        try {
            val appInfo = context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo
                ?: return@lazy false
            val notUpdatedSystemApp = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            val updatedSystemApp = (appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

            notUpdatedSystemApp || updatedSystemApp
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    init {
        // Get app version information.
        appVersion = try {
            // Falls back to "-1.-1.-1" when versionName is null or the package lookup throws.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "-1.-1.-1"
        } catch (e: PackageManager.NameNotFoundException) {
            "-1.-1.-1"
        }

        appPackageName = context.packageName

        // -1 marks a failed package lookup, here and for the update time below.
        appFirstInstallTime = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }

        appLastUpdateTime = try {
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }

        // Must be created before the lifecycle hooks below, because resume and pause call into it.
        sidProvider = SIDProvider(context, scope)

        preferences = context.getSharedPreferences(PREFERENCE_SZN_STATS, Context.MODE_PRIVATE)

        if (sznStatsConfig.advertisingIdEnabled) {
            loadAdvertisingId()
        }
        loadInstallId()

        context
            .onActivityStarted {
                clients.forEach { it.onStart() }
                // Runs on every activity start, so for a preinstalled app the event is logged each
                // time an activity starts, not once per process.
                checkPreInstalledApp()
            }
            .onActivityStopped {
                clients.forEach { it.onStop() }
            }
            .onActivityResumed {
                // The SID provider runs only while an activity is in the resumed state.
                sidProvider.start()
                clients.forEach { it.onResume() }
            }
            .onActivityPaused {
                sidProvider.stop()
                clients.forEach { it.onPause() }
            }
    }

    private fun checkPreInstalledApp() {
        if (isAppPreInstalled) {
            logPreInstalledAppStart()
        }
    }

    /**
     * Re-read from the older preferences file on every access; returns -1 when nothing has been
     * stored.
     */
    val partnerId: Int
        get() = context.getSharedPreferences(PREFERENCE_OLD_WEBANAL, Context.MODE_PRIVATE).getInt(
            KEY_PARTNER_ID, -1
        )

    /**
     * Returns an empty string when no referrer has been stored.
     */
    val installReferrer: String
        get() = preferences.getString(KEY_REFERRER, "") ?: ""

    val sid: SID
        get() = sidProvider.sid

    fun addSidListener(listener: SIDListener) {
        sidProvider.addSidListener(listener)
    }

    fun removeSidListener(listener: SIDListener) {
        sidProvider.removeSidListener(listener)
    }

    fun setInstallReferrer(value: String) {
        preferences.edit {
            putString(KEY_REFERRER, value)
        }
    }

    fun setPartnerId(partnerId: Int) {
        context.getSharedPreferences(PREFERENCE_OLD_WEBANAL, Context.MODE_PRIVATE).edit {
            putInt(KEY_PARTNER_ID, partnerId)
        }
    }

    /**
     * Every client receives the same event object, with forceSend passed through unchanged.
     */
    fun logEvent(event: SznBaseEvent, forceSend: Boolean) {
        clients.forEach { it.logEvent(event, forceSend) }
    }

    fun logEventStart(event: SznBaseEvent) {
        clients.forEach { it.logEventStart(event) }
    }

    fun logEventEnd(event: SznBaseEvent) {
        clients.forEach { it.logEventEnd(event) }
    }

    private fun loadAdvertisingId() {
        val preferences = context.getSharedPreferences(PREFERENCE_OLD_WEBANAL, Context.MODE_PRIVATE)
        // The cached value is set synchronously so that advertisingId is usable at once; a fresh
        // lookup may replace it later.
        advertisingId = preferences.getString(KEY_AAID, "") ?: ""
        scope.launch(Dispatchers.Default) {
            try {
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // When limited ad tracking is on, the cached value is neither updated nor cleared.
                if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {
                    val newAdvertisingId = advertisingIdInfo.getId()
                    if (newAdvertisingId != null) {
                        // The preference write and the field update both run on the main thread.
                        withContext(Dispatchers.Main) {
                            preferences.edit {
                                putString(KEY_AAID, newAdvertisingId)
                            }
                            advertisingId = newAdvertisingId ?: ""
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure of the lookup is only logged, and the cached value stays in place.
                Log.e(LOGTAG, e.toString());
            }
        }
    }

    private fun loadInstallId() {
        val preferences = context.getSharedPreferences(KEY_INSTALL_ID, Context.MODE_PRIVATE)
        var installId = preferences.getString(KEY_INSTALL_ID, null)
        // The first run generates a UUID and stores it; later runs reuse the stored one, so it
        // stays stable until the app data is cleared.
        if (installId == null) {
            installId = UUIDGenerator.generateUUID()
            preferences.edit {
                putString(KEY_INSTALL_ID, installId)
            }
        }
        this.installId = installId
    }

    private fun logPreInstalledAppStart() {
        // Spaces in manufacturer and model become underscores; product and brand are passed as
        // they are.
        val event = SznEvent.createEvent(EVENT_PREINSTALLED_APP_START)
            .addParam("manufacturer", Build.MANUFACTURER.replace(" ", "_"))
            .addParam("model", Build.MODEL.replace(" ", "_"))
            .addParam("product", Build.PRODUCT)
            .addParam("brand", Build.BRAND)
        logEvent(event, false)
    }
}
