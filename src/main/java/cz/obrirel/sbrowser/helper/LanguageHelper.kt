/*
 * Switches the app's locale and reports language choices as analytics strings. setAppLanguage
 * changes the process-wide default Locale and the resources configuration. The getters that follow
 * read that default back, so they reflect the last setAppLanguage call rather than any stored
 * preference. The "system" choice resolves to the first locale of the system resources, which
 * getSystemLanguageAnalytics reads the same way. The Language strings serve both as inputs and as
 * the values the analytics getters return.
 */
package cz.obrirel.sbrowser.helper

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

import cz.obrirel.sbrowser.analytics.Analytics

import java.util.Locale

import kotlin.annotation.AnnotationRetention

object LanguageHelper {
    @JvmStatic
    fun setAppLanguage(context: Context, language: String): Context {
        val resources = context.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics

        val locale: Locale
        // For "system", API 24 and later expose a locale list and its first entry is taken; older
        // versions only offer the single deprecated locale field.
        if (language == Language.SYSTEM) {
            locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0]
            } else {
                Resources.getSystem().configuration.locale
            }
        } else {
            locale = Locale(language)
        }

        // getAppLanguageAnalytics later reads this JVM default, so skipping it would leave that
        // getter reporting the previous language.
        Locale.setDefault(locale)

        configuration.setLocale(locale)

        // On API 24 and later the caller must use the returned context for the new locale to apply
        // to resources loaded through it. Below that, the same context is returned after its
        // resources are updated in place.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.updateConfiguration(configuration, displayMetrics)
            context.createConfigurationContext(configuration)
        } else {
            context.resources.updateConfiguration(configuration, displayMetrics)
            context
        }
    }

    @JvmStatic
    fun setAppLanguageAnalytics(language: String){
        // Strings outside the four Language values match no branch and log nothing.
        when(language){
            Language.EN -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_EN)
            Language.SK -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_SK)
            Language.CS -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_CZ)
            Language.SYSTEM -> Analytics.logEvent(AnalyticsEvent.SETTINGS_APPLANGUAGE_SYSTEM)
        }
    }

    @JvmStatic
    fun getAppLanguage():String{
        // Example: after setAppLanguage with "system" on a German device, the default locale is
        // de, so the selection is "system" and this returns "de". After choosing "sk" it returns
        // "sk".
        val selection = getAppLanguageAnalytics()
        if(selection == Language.SYSTEM){
            return getSystemLanguageAnalytics()
        }

        return selection
    }

    /**
     * Returns applanguage as analytics string
     *
     * @return analytics string for current applanguage setting
     */
    @JvmStatic
    fun getAppLanguageAnalytics(): String {
        // Any default language other than cs, en or sk is reported as "system", matching the three
        // explicit Language values.
        return when (Locale.getDefault().language) {
            "cs" -> "cs"
            "en" -> "en"
            "sk" -> "sk"
            else -> "system"
        }
    }

    @JvmStatic
    fun getSystemLanguageAnalytics():String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0].language
        } else {
            Resources.getSystem().configuration.locale.language
        }
    }

    const val ANALYTICS_LANGUAGE = "localization_language"
    const val ANALYTICS_COUNTRY = "localization_country"

    @Retention(AnnotationRetention.SOURCE)
    annotation class Language {

        companion object {
            const val EN = "en"
            const val CS = "cs"
            const val SK = "sk"
            const val SYSTEM = "system"
        }
    }

    /**
     * Returns the resource string translated into the language of the default locale,
     * using temporary resources and restoring the old configuration locale afterwards.
     */
    @JvmStatic
    fun getResStringLanguage(context: Context, id: Int): String {
        //get the language of the current default locale
        val defaultLocale = Locale.getDefault().language
        //1) save the old locale (the one used to display the app)
        val resources = context.resources
        val oldConf = resources.configuration
        val oldLocale = oldConf.locale
        //2) set the default locale's language on the configuration
        val conf = context.resources.configuration
        // Builds a Locale from only the language part of the default, so a region such as the GB
        // in en-GB is dropped for the lookup.
        conf.locale = Locale(defaultLocale)
        //3) create temp resources
        val metrics = DisplayMetrics()
        // The temporary Resources shares the app's assets but gets a blank DisplayMetrics; only
        // getString is called on it.
        val tempRes = Resources(context.assets, metrics, conf)
        //4) get the string using the tempRes
        val data = tempRes.getString(id)
        //5) restore the old locale
        oldConf.locale = oldLocale
        resources.updateConfiguration(oldConf, null)
        return data
    }
}
