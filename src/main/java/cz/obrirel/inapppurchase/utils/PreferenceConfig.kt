/*
 * Records whether the already-premium and already-owned warnings have been shown, as Boolean
 * values in a private shared preferences file, through PreferenceHelper.
 */
package cz.obrirel.inapppurchase.utils

import android.content.Context

open class PreferenceConfig(context: Context) {
    private val PREFS_NAME = "purchase_config"
    private val ALREADY_PREMIUM_WARNING = "already_premium_warning"
    private val ALREADY_OWNED_WARNING = "already_owned_warning"

    private val preferenceHelper: PreferenceHelper = PreferenceHelper(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    fun isAlreadyOwnedWarningShown() : Boolean {
        // A key never written reads as false, because the helper falls back to false for Booleans,
        // so the !! does not throw.
        return preferenceHelper.getValue<Boolean>(ALREADY_OWNED_WARNING)!!
    }

    fun isAlreadyPremiumWarningShown() : Boolean {
        return preferenceHelper.getValue<Boolean>(ALREADY_PREMIUM_WARNING)!!
    }

    fun setAlreadyOwnedWarningShown(isShown : Boolean) {
        preferenceHelper.setValue(ALREADY_OWNED_WARNING, isShown)
    }

    fun setAlreadyPremiumWarningShown(isShown : Boolean) {
        preferenceHelper.setValue(ALREADY_PREMIUM_WARNING, isShown)
    }
}
