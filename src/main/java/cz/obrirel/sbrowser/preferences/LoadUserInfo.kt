/*
 * Gathers identifiers and settings from the persisted config, device helpers, analytics, the
 * current user and remote config, and wraps each labelled value in a NameValueModel for
 * saveAddIntoMap.
 */
package cz.obrirel.sbrowser.preferences

import cz.obrirel.sbrowser.analytics.GsidHandler
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

fun AboutCookiesActivity.VM.loadUserInfo(persistentConfig: PersistentConfig?) {
    val remoteConfig = FirebaseRemoteConfig.getInstance()
    val userInfo = listOf (
        "ua" to persistentConfig?.userAgent,
        "partnerId" to persistentConfig?.partnerId,
        "campaignId" to persistentConfig?.campaignId,
        "ssid" to persistentConfig?.ssid,
        "geo" to persistentConfig?.lastKnownLocation?.let { "${it.latitude} ${it.longitude}" },
        "firebaseToken (push notification)" to persistentConfig?.fcmToken,
        "updateScreenConfigVersion" to persistentConfig?.updateScreenConfig?.toString(),
        "deviceId" to Utils.getAndroidId(),
        "sid" to Utils.getSid(),
        "gsid" to GsidHandler.gsid,
        "rus_id" to UserProvider.getUserProvider(getApplication<android.app.Application>()).currentUser?.userId,
        "eu-consent" to SznStats.euconsent,
        "remote config" to "onboarding_conquering ${remoteConfig.getBoolean("onboarding_conquering")}"
    ).map { AboutCookiesActivity.NameValueModel(it.first, it.second, false) }
    // Stored without a domain key
    saveAddIntoMap(null, *userInfo.toTypedArray())
}
