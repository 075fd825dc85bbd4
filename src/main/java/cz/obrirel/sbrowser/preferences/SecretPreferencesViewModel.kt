/*
 * Backs a hidden settings screen with Compose state. Each field is a mutableStateOf holder that
 * the UI reads, and each setter writes its new value both to the holder and to PersistentConfig so
 * the choice is stored. Most holders start with fixed literals, so updateGUI must run before the
 * screen shows persisted values; restoreSettings writes a set of defaults and then calls updateGUI
 * itself. The sync methods copy the history, handoff or autofill configuration, adjust it and
 * start a request on the io scheduler, then report the Boolean outcome with a toast on the main
 * thread. restartWithDelay ends the process once settings have been changed.
 */
package cz.obrirel.sbrowser.preferences

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.widget.Toast
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncConfig
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import cz.obrirel.sbrowser.synchro.hist.HistorySyncConfig
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager
import cz.obrirel.sbrowser.synchro.hist.HistoryUtils
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SecretPreferencesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holders without a persisted initial value keep these literals until updateGUI runs. Numeric
     * settings are held as text, parsed in requestHistorySync and formatted in updateGUI.
     */
    val debugMode = mutableStateOf(true)
    val blogyArenaEnabled = mutableStateOf(true)
    val ladimeEnabled = mutableStateOf(false)
    val krastyApiCustomUrl = mutableStateOf("")
    val krastyApiCustomUrlEnabled = mutableStateOf(true)
    val searchChangeEnabled = mutableStateOf(true)
    val searchProvider = mutableStateOf("")
    val breakingNewsQA = mutableStateOf(true)
    val prodAnal = mutableStateOf(true)
    val outstream = mutableStateOf(true)
    val customTabsLogin = mutableStateOf(true)
    val carousel = mutableStateOf(true)
    val historySampleModeTimeout = mutableStateOf("")
    val handoffDeviceCleanTimeout = mutableStateOf("")
    val handoffPanelCleanTimeout = mutableStateOf("")
    val webSwipeDetectionEnabled = mutableStateOf(true)
    val newArticlesPinCoefficient = mutableStateOf("")
    val newArticlesPinTimeToCheck = mutableStateOf("")
    val newArticlesPinTimeOnBgToForceReload = mutableStateOf("")
    /**
     * Read once at construction and used by the four holders that follow. Several methods below
     * fetch PersistentConfig again through getInstance instead of using this field.
     */
    val persistentConfig: PersistentConfig = PersistentConfig.getInstance(application)
    /**
     * This holder, forceShowPaidContent, expKeychain and showLoginPromo take their value from
     * persistentConfig here. updateGUI does not refresh any of them.
     */
    val showDesignationState = mutableStateOf(persistentConfig.showDesignation())
    val remoteConfigPeriod = mutableStateOf("")
    /**
     * Fetch intervals in seconds, chosen by index in onRemoteConfigPeriodClick: index 0 is 3600
     * (one hour) and index 1 is 60.
     */
    val remoteConfigPeriodValues: List<Long> = listOf(60 * 60L, 60L)
    val remoteConfigNotificationCategoryKey = mutableStateOf("")
    /**
     * Remote-config keys chosen by index in onRemoteConfigNotificationCategoriesClick; the chosen
     * key is only persisted and shown, not fetched here.
     */
    val remoteConfigNotificationCategoryKeyValues: List<String> = listOf(
            "notification_categories_android",
            "notification_categories_qa")
    val forceShowPaidContent = mutableStateOf(persistentConfig.forceShowPaidContentIcon())
    val expKeychain = mutableStateOf(persistentConfig.isExperimentalModularKeychainEnabled())
    val showLoginPromo = mutableStateOf(persistentConfig.showLoginPromo())
    /**
     * The three ad switches live in one immutable AdState, so each change assigns a whole new
     * value for Compose to observe.
     */
    val adState = mutableStateOf(AdState())

    /**
     * Starts false and is set by updateGUI or toggleForceAnniversaryLogo.
     */
    val forceAnniversaryLogo = mutableStateOf(false)

    fun showDesignation(showDesignation: Boolean) {
        persistentConfig.showDesignation(showDesignation)
        showDesignationState.value = showDesignation
    }

    /**
     * Writes a fixed set of defaults and then calls updateGUI so the holders show them: the debug
     * menu and custom URL flags are turned off and the search provider is reset. The handoff
     * device expiry becomes 30 days, the tab and panel expiry 20 hours, and the history sample
     * timeout 3 days. The ad switches, carousel and outstream are not touched and keep their
     * stored values.
     */
    fun restoreSettings() {
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        persistentConfig.setShowDebugInMenu(false)
        persistentConfig.setKrastyCustomBaseUrlIsEnabled(false)
        persistentConfig.setKrastyApiCustomUrl("https://askbot.example/api/v2")
        persistentConfig.setIsCustomKrastyApiUrlEnabled(false)
        persistentConfig.setSearchChangeEnabled(false)
        SearchChangeUtils.setSearchProvider(getApplication(), SearchChangeUtils.SearchProvider.SEZNAM)
        persistentConfig.setHandoffDeviceExpiration(30 * DateUtils.DAY_IN_MILLIS)
        persistentConfig.setHandoffTabExpiration(20 * DateUtils.HOUR_IN_MILLIS)
        persistentConfig.setHandoffPanelCleanExpiration(20 * DateUtils.HOUR_IN_MILLIS)
        // 3 days is 259,200,000 ms, which updateGUI shows divided by 1000 as 259200.
        persistentConfig.setHistorySampleModeTimout(3 * DateUtils.DAY_IN_MILLIS)
        persistentConfig.setProdAnalnabled(false)
        persistentConfig.setAnniversaryLogoForced(false)
        updateGUI()
    }

    fun requestHistorySync() {
        // Starts from a copy of the manager's current config so its other fields carry over, then
        // applies batch 50, sample limit 100 and a last-sync timeout of 0. The sample-mode timeout
        // is parsed from its text holder with toLong, which throws NumberFormatException on empty
        // or non-numeric text before any request starts.
        val newConfig = (HistorySyncConfig.copy(HistorySyncManager.getInstance().getConfig())
                .setBatch(50) as HistorySyncConfig)
                .setLastSyncTimeout(0L)
                .setSampleLimit(100)
                .setSampleModeTimeout(historySampleModeTimeout.value.toLong())

        // If no result arrives within 10 seconds, the error callback only logs through Timber and
        // no toast is shown.
        // The manager's Java methods return raw Singles of the sync's Boolean result.
        @Suppress("UNCHECKED_CAST")
        (HistorySyncManager.getInstance().requestSync(newConfig) as Single<Boolean>)
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccess: Boolean ->
                    if (isSuccess) {
                        // Runs on the main thread because of observeOn, so the toast is shown from
                        // a looper thread.
                        Toast.makeText(getApplication(), "Synchro history successfull", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(getApplication(), "Synchro history failed", Toast.LENGTH_LONG).show()
                    }
                },
                        { throwable: Throwable -> Timber.e(throwable) }
                )
    }

    /**
     * Clears the history sync database synchronously on the calling thread first, so the full sync
     * that follows starts from an empty store. Its timeout, schedulers and error logging match
     * requestHistorySync.
     */
    fun requestHistoryFullSyncAfterClean() {
        HistoryUtils.cleanSyncHistoryDb()

        @Suppress("UNCHECKED_CAST")
        (HistorySyncManager.getInstance().requestFullSync() as Single<Boolean>)
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccess: Boolean ->
                    if (isSuccess) {
                        Toast.makeText(getApplication(), "Synchro history clean and full sync successfull", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(getApplication(), "Synchro history clean and full sync failed", Toast.LENGTH_LONG).show()
                    }
                },
                        { throwable: Throwable -> Timber.e(throwable) }
                )
    }

    /**
     * Takes the device and panel clean timeouts from persisted values, not from the
     * handoffDeviceCleanTimeout and handoffPanelCleanTimeout text holders. Every other field stays
     * as copied from the manager's config. Nothing is subscribed to or toasted here.
     */
    fun requestHandoffSync(context: Context) {
        val persistentConfig = PersistentConfig.getInstance(context)
        val baseConfig = HandoffSyncManager.getInstance().getConfig()
        val mainSyncConfig = HandoffSyncConfig.copy(baseConfig)
                .setDeviceCleanTimeout(persistentConfig.handoffDeviceExpiration)
                .setPanelCleanTimeout(persistentConfig.handoffPanelCleanExpiration)

        HandoffSyncManager.getInstance().requestSyncWithNotification(mainSyncConfig)
    }

    /**
     * When AutofillSyncManager.getInstance returns null, a toast explains why and no sync starts.
     * Otherwise syncImmediately is handled like the history syncs: a 10-second timeout, with
     * errors only logged.
     */
    fun requestAutofillSync() {
        val autofillSyncManager = AutofillSyncManager.getInstance()

        if (autofillSyncManager == null) {
            val message = "Synchro autofill not triggered. Android KITKAT or higher must be used"

            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show()
            return
        }

        @Suppress("UNCHECKED_CAST")
        (autofillSyncManager.syncImmediately() as Single<Boolean>)
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccess: Boolean ->
                    if (isSuccess) {
                        Toast.makeText(getApplication(), "Synchro autofill successfull", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(getApplication(), "Synchro autofill failed", Toast.LENGTH_LONG).show()
                    }
                },
                        { throwable: Throwable -> Timber.e(throwable) }
                )
    }

    /**
     * Updates the holder first and then persists the forced flag; setOutstream follows the same
     * order.
     */
    fun setCarusel(value: Boolean) {
        carousel.value = value
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        persistentConfig.setCarouselForced(value)
    }

    fun setOutstream(value: Boolean) {
        outstream.value = value
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        persistentConfig.setOutstreamForced(value)
    }

    /**
     * Each of the three ad setters copies adState with one field changed and persists the same
     * flag, so the other two switches keep their current values.
     */
    fun setCustomAdFeedEnabled(value: Boolean) {
        adState.value = adState.value.copy(customAdFeedEnabled = value)
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        persistentConfig.setCustomAdFeedEnabled(value)
    }

    fun setCustomAdWallpaper1Enabled(value: Boolean) {
        adState.value = adState.value.copy(customAdWallpaper1Enabled = value)
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        persistentConfig.setCustomAdWallpaper1Enabled(value)
    }

    fun setCustomAdWallpaper2Enabled(value: Boolean) {
        adState.value = adState.value.copy(customAdWallpaper2Enabled = value)
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        persistentConfig.setCustomAdWallpaper2Enabled(value)
    }

    /**
     * The index must be 0 or 1; any other value makes remoteConfigPeriodValues[index] throw
     * IndexOutOfBoundsException before anything is saved. The interval is persisted, shown in
     * remoteConfigPeriod and applied to FirebaseRemoteConfig as its minimum fetch interval. The
     * Task returned by setConfigSettingsAsync is not observed, so its outcome is never reported.
     */
    fun onRemoteConfigPeriodClick(index: Int) {
        val instance = PersistentConfig.getInstance(getApplication())
        val interval = remoteConfigPeriodValues[index]
        instance.setRemoteConfigFetchInterval(interval)
        remoteConfigPeriod.value = interval.toString()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(interval)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)
    }

    /**
     * Uses the same index rule as onRemoteConfigPeriodClick, with valid indexes 0 and 1.
     */
    fun onRemoteConfigNotificationCategoriesClick(index: Int) {
        val instance = PersistentConfig.getInstance(getApplication())
        val notificationPushCategory = remoteConfigNotificationCategoryKeyValues[index]
        instance.setRemoteConfigNotificationCategoriesKey(notificationPushCategory)
        remoteConfigNotificationCategoryKey.value = notificationPushCategory
    }

    /**
     * Copies persisted values into the holders and converts units for display. Call it before
     * showing the screen and after any bulk change such as restoreSettings.
     */
    fun updateGUI() {
        val persistentConfig = PersistentConfig.getInstance(getApplication())
        debugMode.value = persistentConfig.shouldShowDebugInMenu()
        blogyArenaEnabled.value = persistentConfig.isBlogyArenaEnabled
        ladimeEnabled.value = persistentConfig.isLadimeEnabled
        var url = persistentConfig.krastyApiCustomUrl
        // An empty or null stored URL is shown as the default base URL, which is not written back.
        if (TextUtils.isEmpty(url)) {
            url = "https://askbot.example/api/v2"
        }
        krastyApiCustomUrl.value = url
        krastyApiCustomUrlEnabled.value = persistentConfig.isKrastyApiCustomUrlEnabled
        // When the master switch is off, searchChangeEnabled and searchProvider are left as they
        // were.
        if (persistentConfig.isSearchChangeMasterEnabled) {
            searchChangeEnabled.value = persistentConfig.isSearchChangeEnabled
            searchProvider.value = SearchChangeUtils.getSearchProvider(getApplication()).getProviderName(getApplication())
        }
        // Stored milliseconds are divided by 1000 for display; for example, a panel expiry of 20
        // hours (72,000,000 ms) shows as 72000.
        historySampleModeTimeout.value = (persistentConfig.historySampleModeTimout / 1000).toString()
        handoffPanelCleanTimeout.value = (persistentConfig.handoffPanelCleanExpiration / 1000).toString()
        handoffDeviceCleanTimeout.value = (persistentConfig.handoffDeviceExpiration / 1000).toString()
        remoteConfigPeriod.value = persistentConfig.getRemoteConfigFetchInterval().toString()
        remoteConfigNotificationCategoryKey.value = persistentConfig.getRemoteConfigNotificationCategoriesKey()
        forceAnniversaryLogo.value = persistentConfig.isAnniversaryLogoForced()
        breakingNewsQA.value = persistentConfig.isQABreakingNewsPushNotificationEnabled()
        prodAnal.value = persistentConfig.isProdAnalEnabled()
        outstream.value = persistentConfig.isOutstreamForced()
        carousel.value = persistentConfig.isCarouselForced()
        webSwipeDetectionEnabled.value = persistentConfig.isWebSwipeDetectionEnabled()
        newArticlesPinCoefficient.value = persistentConfig.getNewArticlesPinCoefficient().toString()
        // Dividing by 60f yields a Float string, so a stored 90 shows as 1.5 and 300 as 5.0.
        newArticlesPinTimeToCheck.value = (persistentConfig.getNewArticlesPinTimeToCheck() / 60f).toString()
        newArticlesPinTimeOnBgToForceReload.value = (persistentConfig.getTimeOnBackgroundToReload() / 60f).toString()
        // A new AdState built from all three persisted flags replaces the old one in a single
        // assignment.
        adState.value = AdState(
                customAdWallpaper1Enabled = persistentConfig.isCustomAdWallpaper1Enabled(),
                customAdWallpaper2Enabled = persistentConfig.isCustomAdWallpaper2Enabled(),
                customAdFeedEnabled = persistentConfig.isCustomAdFeedEnabled()
        )

    }

    /**
     * Shows the toast, then posts exitProcess(0) to the main looper after delayMillis (1500 ms by
     * default) so the toast has time to appear. The call returns at once, and the process ends
     * when the posted task runs; nothing here starts the app again.
     */
    fun restartWithDelay(delayMillis: Long = 1500) {
        val message = "Aplikace se za okamžik restartuje s novým nastavením"
        Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show()
        Handler(Looper.getMainLooper()).postDelayed({ exitProcess(0) }, delayMillis)
    }

    /**
     * From here down, each toggle persists first and then updates its holder; these holders were
     * initialised from persistentConfig at construction.
     */
    fun toggleExpKeychain(show: Boolean) {
        persistentConfig.setExperimentalModularKeychainEnabled(show)
        expKeychain.value = show
    }

    fun showLoginPromo(show: Boolean) {
        persistentConfig.showLoginPromo(show)
        showLoginPromo.value = show
    }


    fun forceShowPaidContent(forceShow: Boolean) {
        persistentConfig.forceShowPaidContentIcon(forceShow)
        forceShowPaidContent.value = forceShow
    }

    fun toggleForceAnniversaryLogo(forceLogo: Boolean) {
        persistentConfig.setAnniversaryLogoForced(forceLogo)
        forceAnniversaryLogo.value = forceLogo
    }

    /**
     * The false defaults apply only to the initial adState; updateGUI replaces it with persisted
     * values.
     */
    data class AdState(
            val customAdWallpaper1Enabled: Boolean = false,
            val customAdWallpaper2Enabled: Boolean = false,
            val customAdFeedEnabled: Boolean = false
    )
}
