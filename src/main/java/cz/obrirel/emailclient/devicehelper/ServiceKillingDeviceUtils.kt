/*
 * Works out whether the running device matches one of the manufacturer and SDK ranges listed in
 * Device. If it does, it supplies a help title and text as string resources. It also stores a
 * shown flag in the "emailPreferences" shared preferences. Both isCustomProcessKillManagement and
 * serviceKillingHelp come from the same first-match lookup.
 */
package cz.obrirel.emailclient.devicehelper

import android.content.Context
import android.os.Build
import cz.obrirel.emailclient.R

class ServiceKillingDeviceUtils(val context: Context) {

    companion object {
        private const val KEY_KILLING_SYSTEM_ALERTED = "killingSystemAlerted"

        /**
         * The SDK bounds are inclusive and unbounded by default, so a Huawei device on SDK 25
         * matches HUAWEI_OLD and one on SDK 26 matches HUAWEI_NEW.
         */
        enum class Device(val manufacturer: String,
                          val minSdkVersion: Int = Int.MIN_VALUE,
                          val maxSdkVersion: Int = Int.MAX_VALUE,
                          val helpTitle: Int = R.string.emailclient_service_killing_help_title,
                          val helpText: Int) {
            XIAOMI("xiaomi", helpText = R.string.emailclient_service_killing_help_xiaomi),
            HONOR_OLD("honor", maxSdkVersion = 25, helpText = R.string.emailclient_service_killing_help_huaweii_old),
            HONOR_NEW("honor", minSdkVersion = 26, helpText = R.string.emailclient_service_killing_help_huaweii_emui_8),
            HUAWEI_OLD("huawei", maxSdkVersion = 25, helpText = R.string.emailclient_service_killing_help_huaweii_old),
            HUAWEI_NEW("huawei", minSdkVersion = 26, helpText = R.string.emailclient_service_killing_help_huaweii_emui_8);

            fun matchesCurrentDevice(): Boolean {
                // The manufacturer is matched as a case-insensitive substring, so "HUAWEI" matches
                // "huawei".
                return Build.MANUFACTURER.contains(manufacturer, true)
                        && Build.VERSION.SDK_INT >= minSdkVersion
                        && Build.VERSION.SDK_INT <= maxSdkVersion
            }
        }
    }

    private val preferences = context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)

    /**
     * The enum is scanned in declaration order and the first match wins; with no match the result
     * is null.
     */
    private fun getMatchingDevice(): Device? = Device.values()
            .firstOrNull { it.matchesCurrentDevice() }

    /**
     * Reads false when the key has never been written; apply() saves the change asynchronously.
     */
    var hasHelpMessageBeenShown: Boolean
        get() = preferences.getBoolean(KEY_KILLING_SYSTEM_ALERTED, false)
        set(value) = preferences.edit().putBoolean(KEY_KILLING_SYSTEM_ALERTED, value).apply()

    fun isCustomProcessKillManagement(): Boolean = getMatchingDevice() != null

    /**
     * Returns null whenever no Device entry matches the current device.
     */
    val serviceKillingHelp: HelpMessage?
        get() = getMatchingDevice()
                ?.let { HelpMessage(it.helpTitle, it.helpText) }

}
