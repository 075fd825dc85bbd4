package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import android.content.Context
import android.content.SharedPreferences

/**
 * Small utility class for firmy stuff
 */
object FirmyUtils {

    /**
     * The file name is shared by every caller. Renaming it orphans values already stored on
     * devices.
     */
    private const val SHARE_PREFS = "firmy_utils"
    /**
     * This key is used by both the setter and the getter. Changing it drops the saved choice, so
     * the box shows again by default.
     */
    private const val SHOW = "firmy_box_show"

    /**
     * Returns shared preferences for Firmy Utils
     */
    private fun getSharedPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARE_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Sets if the firmy box should be shown in the app or not
     */
    @JvmStatic
    fun setShowFirmyBox(context: Context, show: Boolean) {
        // apply() writes to disk asynchronously. A read afterwards in the same process already
        // sees the new value.
        val prefs = getSharedPref(context).edit()
        prefs.putBoolean(SHOW, show)
        prefs.apply()
    }

    /**
     * It returns if the Firmy box should be shown. Default is true.
     */
    @JvmStatic
    fun showFirmyBox(context: Context): Boolean {
        // When the user has made no choice, the box is shown.
        return getSharedPref(context).getBoolean(SHOW, true)
    }

}
