/*
 * Reads and sets the app language through AppCompat's per-app locale list and logs language
 * choices to analytics. The stored choice is one of "cs", "en" or "system". getAppLanguage turns
 * "system" into the device's own language code, while the analytics getter keeps it as "system".
 * setAppLanguage writes the locale list, setAppLanguageAnalytics logs the choice, and
 * getResStringLanguage loads one string resource in the default locale's language.
 */
package cz.obrirel.sbrowser.helpers

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import java.util.Locale
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

object LanguageHelper {
    const val ANALYTICS_LANGUAGE = "localization_language"
    const val ANALYTICS_COUNTRY = "localization_country"

    /**
     * Source-only marker whose companion holds the accepted codes, where "system" means no
     * app-wide locale is set.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Language {
        companion object {
            const val CS = "cs"
            const val EN = "en"
            const val SYSTEM = "system"
        }
    }

    /**
     * For example, an empty app locale list on a German device gives "system", which resolves to
     * "de".
     */
    @JvmStatic
    fun getAppLanguage(): String {
        val lang = getAppLanguageAnalytics()
        return if (lang == Language.SYSTEM) {
            getSystemLanguageAnalytics()
        } else lang
    }

    @JvmStatic
    fun getAppLanguageAnalytics(): String {
        // Only cs and en map to themselves. Any other app-locale language, or none, reports SYSTEM.
        val lang = AppCompatDelegate.getApplicationLocales().get(0)?.language
        return when (lang) {
            Language.CS -> Language.CS
            Language.EN -> Language.EN
            else -> Language.SYSTEM
        }
    }

    /**
     * Get string from resources in defined language string representation
     */
    @JvmStatic
    fun getResStringLanguage(context: Context, id: Int): String {
        // Only the language part of the JVM default locale is kept, so a default of cs_CZ builds
        // Locale("cs").
        val desiredLocaleStr = Locale.getDefault().language

        val originalContextRes = context.resources
        val originalLocaleConfiguration = originalContextRes.configuration

        val modifiedContextLocaleLast = originalLocaleConfiguration.locale
        val modifiedContextLocaleConfiguration = context.resources.configuration
        modifiedContextLocaleConfiguration.locale = Locale(desiredLocaleStr)

        val displayMetrics = DisplayMetrics()
        // A separate Resources built on the app's assets with the changed configuration resolves
        // the id in that language.
        val customContextRes = Resources(context.assets, displayMetrics, modifiedContextLocaleConfiguration)
        val result = customContextRes.getString(id)

        // Put back last locale
        originalLocaleConfiguration.locale = modifiedContextLocaleLast
        // Writing the configuration back restores the locale that was read before the change.
        originalContextRes.updateConfiguration(originalLocaleConfiguration, null)

        return result
    }

    @JvmStatic
    fun getSystemLanguageAnalytics(): String {
        // This reads system resources rather than the app's, so it returns the first device
        // locale.
        val lang: String =
            Resources.getSystem().configuration.locales.get(0).language

        return lang
    }

    @JvmStatic
    fun setAppLanguage(language: String) {
        // Any other value, "system" included, gives an empty list, which clears the app override
        // and leaves the device locale in effect.
        val appLocales = when (language) {
            Language.CS -> LocaleListCompat.forLanguageTags(Language.CS)
            Language.EN -> LocaleListCompat.forLanguageTags(Language.EN)
            else -> LocaleListCompat.getEmptyLocaleList()
        }

        // Stored by AppCompat and applied to the running activities; on API 33+ the system keeps it.
        AppCompatDelegate.setApplicationLocales(appLocales)
    }

    @JvmStatic
    fun setAppLanguageAnalytics(language: String) {
        // Values other than the three codes log nothing.
        when (language) {
            Language.CS -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_CZ)
            Language.EN -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_EN)
            Language.SYSTEM -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_SYSTEM)
        }
    }
}
