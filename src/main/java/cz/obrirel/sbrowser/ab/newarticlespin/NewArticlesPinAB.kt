/*
 * Decides whether the second variant of the new-articles pin test is on, and derives an analytics
 * event name and two color resources from that answer. The variant comes from the remote config
 * string under rcKey, matched against each Variant's rcValue. An unknown value falls back to the
 * single variant marked inactive. A persisted local flag can force the result to true whatever the
 * remote value is. Every member is a getter, so each read queries remote config and persistent
 * storage again.
 */
package cz.obrirel.sbrowser.ab.newarticlespin

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.ab.ABTest
import cz.obrirel.sbrowser.persistance.PersistentConfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object NewArticlesPinAB : ABTest<NewArticlesPinAB.Variant>() {

    override val rcKey = "floating_button_new_articles"
    val isFloatingV2Enabled: Boolean
        get() {
            // Resolve the variant from remote config, falling back to the single inactive variant
            val rcValue = FirebaseRemoteConfig.getInstance().getString(rcKey)
            // Example: a remote value of "variant1" matches VARIANT_1, so the result is false
            // unless the local flag is set.
            val variant = Variant::class.java.enumConstants.firstOrNull { it.rcValue == rcValue }
                ?: Variant::class.java.enumConstants.filter { it.isInactiveVariant }.let { inactiveVariants ->
                    if (inactiveVariants.isEmpty()) {
                        // The fallback needs exactly one inactive variant; NONE is the only one
                        // here, so neither throw is reached.
                        throw NoSuchElementException("No inactive variant found for type ${Variant::class.simpleName}")
                    }
                    if (inactiveVariants.size > 1) {
                        throw IllegalArgumentException("Multiple inactive variants found for type ${Variant::class.simpleName}")
                    }
                    inactiveVariants.first()
                }
            return variant.let { it == Variant.VARIANT_2 } ||
                PersistentConfig.getInstance(Application.getAppContext()).isAbFloatingNewArticlesV2Forced()
        }

    override val analyticsEventName: String
        get() = "2025-newArticlesPin-${if (isFloatingV2Enabled) "red" else "default"}"

    val backgroundColorResByAB: Int
        get() = if (isFloatingV2Enabled) {
            R.color.red_1
        } else {
            R.color.floating
        }

    val textColorResByAB: Int
        get() = if (isFloatingV2Enabled) {
            R.color.on_surface
        } else {
            R.color.primary_1
        }

    enum class Variant(override val rcValue: String) : ABTest.ABVariant {
        NONE("none"),
        VARIANT_1("variant1"),
        VARIANT_2("variant2"),
        ;

        override val isInactiveVariant: Boolean
            get() = this == NONE
    }
}
