/*
 * Compares the running version code with the one saved on the previous call, saves the current
 * code, and classifies the change. Since every call overwrites the saved value, a second call in
 * the same run returns NoChange.
 */
package cz.obrirel.emailclient.utils.version

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import cz.obrirel.emailclient.utils.AppInfoProvider
import cz.obrirel.kommons.kexts.logD

class AppVersionChecker(private val context: Context) {

    companion object {
        private const val PREF_VERSION = "lastVersion"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)

    private fun obtainSavedVersion(): String {
        // Falls back to an int in another preferences file; if that is absent, "0" parses as an
        // empty version, meaning NewInstall.
        return prefs.getString(PREF_VERSION, "")?.takeUnless { it.isEmpty() } ?: run {
            context.getSharedPreferences("gcmPrefs", Context.MODE_PRIVATE).getInt("appVersion", 0).toString()
        }
    }

    fun checkAppVersion(): AppVersionState {
        val appInfoProvider = AppInfoProvider(context.applicationContext as Application)
        val appVersion = appInfoProvider.versionCode.toString()
        // Codes shorter than seven digits parse as all zeros.
        val appVersionParsed = AppVersion.fromVersionString(appVersion)
        val savedVersionParsed = AppVersion.fromVersionString(obtainSavedVersion())

        logD("App version: $appVersionParsed")
        logD("Saved version: $savedVersionParsed")

        prefs.edit().putString(PREF_VERSION, appVersion).apply()

        // The first field that grew decides, e.g. saved 1020304 and current 1030000 gives
        // MinorUpdate.
        return when {
            savedVersionParsed.isEmpty -> AppVersionState.NewInstall
            savedVersionParsed == appVersionParsed -> AppVersionState.NoChange
            appVersionParsed.major > savedVersionParsed.major -> AppVersionState.MajorUpdate
            appVersionParsed.minor > savedVersionParsed.minor -> AppVersionState.MinorUpdate
            appVersionParsed.revision > savedVersionParsed.revision -> AppVersionState.RevisionUpdate
            appVersionParsed.build > savedVersionParsed.build -> AppVersionState.BuildUpdate
            else -> AppVersionState.NoChange
        }
    }
}
