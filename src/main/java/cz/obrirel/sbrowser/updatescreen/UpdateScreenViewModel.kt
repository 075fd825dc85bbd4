/*
 * Decides whether to show an update screen for the running app version and, if so, emits the
 * chosen remote config once through a single-shot live event. checkScreenUpdate first asks
 * shouldFetchConfig, using the stored config, whether a fetch is needed. If one is, it fetches the
 * remote list on the injected scheduler, findConfig picks one entry, and saveConfig stores the
 * outcome and posts it when it should be shown. The forceShow flag is read by all three steps and
 * overrides their checks.
 */
package cz.obrirel.sbrowser.updatescreen

import android.app.AlarmManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.favorites.SingleLiveEvent
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.IPersistentConfig
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenConfig
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenInteractor
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenInteractorImpl
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenRemoteConfig
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UpdateScreenViewModel(private val versionCode: Int,
                            private val updateScreenInteractor: UpdateScreenInteractor,
                            private val persistentConfig: IPersistentConfig,
                            private val skipFirstUpdateAfterInstall: Boolean,
                            private val scheduler: Scheduler): ViewModel() {

    private var forceShow = false
    private val _showUpdateScreen = SingleLiveEvent<UpdateScreenRemoteConfig>()
    val showUpdateScreen: LiveData<UpdateScreenRemoteConfig> = _showUpdateScreen

    private val compositeDisposable = CompositeDisposable()

    /**
     * Compare a given [deviceType] against the current device type.
     */
    private fun canUseForDevice(deviceType: String?): Boolean {
        // A null device type puts no device restriction on the config.
        if (deviceType == null) return true
        return when {
            deviceType == "both" -> true
            deviceType == "phone" && !ActionBarConfig.isTablet(Application.getAppContext()) -> true
            deviceType == "tablet" && ActionBarConfig.isTablet(Application.getAppContext()) -> true
            else -> false
        }
    }

    /**
     * Log an exception which occurs during a check for updates from the [UpdateScreenInteractor].
     */
    private fun logCheckError(e: Throwable) {
        // Only the message is wrapped, so the original exception type and stack trace are not
        // logged.
        Analytics.logNonFatalException(Exception(e.message))
    }

    /**
     * Find the correct configuration which matches the current app version from a given list of
     * configurations.
     */
    private fun findConfig(remoteConfig: List<UpdateScreenRemoteConfig>): UpdateScreenRemoteConfig {
        // A version code of -1 skips the list and returns a default config.
        if(versionCode == -1) return UpdateScreenRemoteConfig()
        val configList = ArrayList(remoteConfig)
        // Sorts newest version first, so the first match is the highest version not above
        // versionCode. Example: versions [3, 7, 5] and versionCode 6 sort to [7, 5, 3] and return
        // 5. With forceShow, 7 is returned.
        configList.sortWith { v1, v2 ->
            v2.version.compareTo(v1.version)
        }
        return configList.firstOrNull {
            versionCode >= it.version || forceShow
        } ?: UpdateScreenRemoteConfig()
    }

    /**
     * Save a given [remoteConfig] wrapper in local storage.
     */
    private fun saveConfig(remoteConfig: UpdateScreenRemoteConfig) {
        // A version of -1 only records the current app version and never posts, even with
        // forceShow.
        if (remoteConfig.version == -1) {
            persistentConfig.updateScreenConfig = UpdateScreenConfig(versionCode)
        } else {
            val localConfig = persistentConfig.updateScreenConfig
            // Since && binds tighter than ||, this is true when the stored config version differs
            // from the remote one, or matches but was not shown, and never when the stored version
            // is -1. Example: stored 4 shown, remote 4 gives false; stored 4, remote 5 gives true.
            val configOverwrite = (
                    (localConfig.configVersion != remoteConfig.version
                            || localConfig.configVersion == remoteConfig.version
                            && !localConfig.shown)
                            && localConfig.configVersion != -1)
            // A stored app version of 0 is treated as the first run after install; the screen is
            // then recorded as shown but not posted.
            val ignoreFirstUpdate = (localConfig.appVersion == 0 && skipFirstUpdateAfterInstall)
            val showScreen = remoteConfig.active && canUseForDevice(remoteConfig.deviceType) && configOverwrite
            var shown = showScreen
            // Once stored as shown, the flag stays true.
            if (localConfig.shown) {
                // let's not forget that user has already seen the screen
                shown = true
            }
            persistentConfig.updateScreenConfig = UpdateScreenConfig(versionCode,
                    remoteConfig.version, shown, System.currentTimeMillis())
            // forceShow posts even an inactive config or one for another device type.
            if ((showScreen && !ignoreFirstUpdate) || forceShow) {
                _showUpdateScreen.postValue(remoteConfig)
            }
        }
    }

    /**
     * Determine if an update of the stored config must be performed.
     */
    private fun shouldFetchConfig(): Boolean {
        val localConfig = persistentConfig.updateScreenConfig
        // Order matters. Same version and already shown never refetches. Same version not shown
        // refetches after seven days. An older code than stored never fetches.
        return when {
            forceShow -> true
            versionCode > localConfig.appVersion -> true
            versionCode == localConfig.appVersion && localConfig.shown -> false
            versionCode == localConfig.appVersion
                    && Utils.isExpired(localConfig.time, AlarmManager.INTERVAL_DAY * 7) -> true
            else -> false
        }
    }

    /**
     * Perform a check for updates. The update will only occur if [shouldFetchConfig] returns true.
     */
    fun checkScreenUpdate() {
        // shouldFetchConfig runs at call time on the calling thread; a false result empties the
        // chain, so nothing is fetched or saved. The fetch, findConfig and saveConfig run on the
        // scheduler, which is why saveConfig uses postValue.
        compositeDisposable.add(
                Single.just(shouldFetchConfig()).filter { it }
                        .flatMap {
                            updateScreenInteractor.fetchConfig().toMaybe()
                        }
                        .map { findConfig(it) }
                        .subscribeOn(scheduler)
                        .subscribe(::saveConfig, ::logCheckError))

    }

    public override fun onCleared() {
        // Disposing stops a pending fetch so saveConfig does not run after the model is cleared.
        compositeDisposable.dispose()
    }

    class Factory(private val versionCode: Int): ViewModelProvider.NewInstanceFactory() {

        private val scheduler: Scheduler = Schedulers.io()
        private val updateScreenInteractor: UpdateScreenInteractor =
                UpdateScreenInteractorImpl(Application.getGson())
        private val persistentConfig: IPersistentConfig =
                PersistentConfig.getInstance(Application.getAppContext())

        /**
         * modelClass is ignored; every call returns an UpdateScreenViewModel that skips the first
         * update after install.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UpdateScreenViewModel(versionCode, updateScreenInteractor,
                    persistentConfig, true, scheduler) as T
        }
    }
}
