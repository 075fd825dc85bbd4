/*
 * Reports OS, device and app package details for diagnostics. Each package-based value looks up
 * the package info again on every read. When that lookup fails, the exception is logged and the
 * value falls back to a default instead of throwing.
 */
package cz.obrirel.emailclient.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.kexts.getPackageInfoCompat

class AppInfoProvider(private val context: Context) {

    private fun getPackageInfo(): PackageInfo? {
        return try {
            val appContext = context.applicationContext
            appContext.packageManager.getPackageInfoCompat(appContext.packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorLogger.logException(e)
            null
        }
    }

    val systemVersion: Int
        get() = Build.VERSION.SDK_INT

    val systemVersionName: String
        get() = Build.VERSION.RELEASE

    val versionName: String
        get() = getPackageInfo()?.versionName ?: "Unknown"

    /**
     * The int version code is widened to Long, giving 0 when the package info is missing.
     */
    val versionCode: Long
        get() = getPackageInfo()?.versionCode?.toLong() ?: 0

    val appId: String
        get() = getPackageInfo()?.packageName ?: ""

    /**
     * Brand and model are joined by an underscore, so 'A' and 'B' give 'A_B'.
     */
    val deviceName: String
        get() = Build.BRAND + "_" + Build.MODEL

    val firstInstallTime: Long
        get() = getPackageInfo()?.firstInstallTime ?: 0

    val lastUpdateTime: Long
        get() = getPackageInfo()?.lastUpdateTime ?: 0
}
