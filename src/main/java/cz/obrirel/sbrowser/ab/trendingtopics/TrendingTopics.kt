/*
 * Runs the trending topics A/B test, where a remote config value under rcKey picks a Variant and a
 * locally forced flag can turn the feature on anyway. A separate private preference records
 * whether the user closed the box. changeTrendingTopicsClosedPreference writes it, and
 * shouldShowTrendingTopics reads it with false as the default, so the box shows until it is
 * closed.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.content.Context
import androidx.core.content.edit
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.ab.ABTest
import cz.obrirel.sbrowser.persistance.PersistentConfig

import java.util.NoSuchElementException

import unnamed.RemoteConfig

object TrendingTopics : ABTest<TrendingTopics.Variant>() {

    private const val NAME = "TrendingTopicsSharedPreferences"
    private const val CLOSED = "TrendingTopicsBoxClosed"

    @JvmStatic
    fun changeTrendingTopicsClosedPreference(context: Context, closed: Boolean) {
        val prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        prefs.edit {
            putBoolean(CLOSED, closed)
        }
    }

    /**
     * The suffix is on or off according to isRcTrendingTopicsEnabled, so the forced flag alone
     * also yields on.
     */
    override val analyticsEventName: String
        get() = "2024-trendingTopic-${if (isRcTrendingTopicsEnabled()) { "on" } else { "off" }}"

    enum class Variant(override val rcValue: String) : ABTest.ABVariant {
        NONE("none"),
        WITH_LOGO("tt_with_logo"),
        WITH_TREND("tt_with_trend");

        override val isInactiveVariant: Boolean
            get() = this == NONE
    }

    override val rcKey: String = "trending_topics_visual"

    fun isRcTrendingTopicsEnabled(): Boolean {
        // Variant matching the remote config value, otherwise the single inactive variant.
        val variants: Array<out ABTest.ABVariant> = Variant::class.java.enumConstants
        // Every rcValue here is a String, so each variant is compared with the remote config
        // string; for example, tt_with_logo selects WITH_LOGO.
        val variant = variants.firstOrNull {
            it.rcValue == when (it.rcValue) {
                is String -> RemoteConfig.getInstance().getString(rcKey)
                is Boolean -> RemoteConfig.getInstance().getBoolean(rcKey)
                else -> Unit
            }
        } ?: run {
            // Throws when the enum has no inactive variant or more than one. With NONE as the only
            // one, any unknown or missing remote value lands on NONE.
            val allVariants: Array<out ABTest.ABVariant> = Variant::class.java.enumConstants
            val inactiveVariants = allVariants.filter { it.isInactiveVariant }
            if (inactiveVariants.isEmpty()) {
                throw NoSuchElementException("No inactive variant found for type ${Variant::class.simpleName}")
            }
            if (inactiveVariants.size > 1) {
                throw IllegalArgumentException("Multiple inactive variants found for type ${Variant::class.simpleName}")
            }
            inactiveVariants.single()
        }
        // True for WITH_LOGO or WITH_TREND; NONE gives true only when the persisted forced flag is
        // set.
        return variant != Variant.NONE || PersistentConfig.getInstance(Application.getAppContext()).isAbTrendingForced
    }

    fun shouldShowTrendingTopics(): Boolean {
        /*
        * Show the trending topics view if the abtest is enabled or forced, and the trending topics box is not closed.
        */
        return isRcTrendingTopicsEnabled() && !Application.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(CLOSED, false)
    }
}
