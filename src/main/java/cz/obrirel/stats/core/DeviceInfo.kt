/*
 * Classifies the device once, at construction, and collects strings that describe it. The checks
 * run in priority order: the watch feature first, then the TV UI mode, and otherwise screen size
 * decides between phone and tablet. For tablets, the physical diagonal splits deviceType into
 * tablet_7 and tablet_10, while basicDeviceType stays tablet. deviceId is read from ANDROID_ID,
 * with a fallback when that value is missing.
 */
package cz.obrirel.stats.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class DeviceInfo(context: Context) {
    private companion object {
        private const val DEVICE_TV = "tv"
        private const val DEVICE_TABLET_7 = "tablet_7"
        private const val DEVICE_TABLET_10 = "tablet_10"
        private const val DEVICE_TABLET = "tablet"
        private const val DEVICE_PHONE = "phone"
        private const val DEVICE_WATCH = "watch"
    }
    val osVersion = "Android_${Build.VERSION.RELEASE}"
    val deviceModel = "${Build.BRAND}_${Build.MODEL}"
    val basicDeviceType: String
    val deviceType: String
    val deviceId: String
    init {
        val resources = context.resources
        val uiMode = resources.configuration.uiMode

        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            basicDeviceType = DEVICE_WATCH
            deviceType = DEVICE_WATCH
        } else if (uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION) {
            basicDeviceType = DEVICE_TV
            deviceType = DEVICE_TV
        } else {
            val displayMetrics = resources.displayMetrics
            // Dividing pixels by density gives dp; e.g. 1200 px at density 2.0 is 600 dp.
            val widthInDp = displayMetrics.widthPixels / displayMetrics.density
            val heightInDp = displayMetrics.heightPixels / displayMetrics.density
            // The smaller side is tested, so the result does not depend on orientation; e.g.
            // 1080x2340 px at density 2.625 gives about 411 dp, which is a phone.
            if (min(widthInDp, heightInDp) > 500) {
                // xdpi and ydpi are physical pixels per inch, so the diagonal is in real inches;
                // e.g. 1600x2560 px at 320 dpi is 5x8 inches, a diagonal of about 9.43, which
                // gives tablet_10.
                val widthInInches = displayMetrics.widthPixels / displayMetrics.xdpi
                val heightInInches = displayMetrics.heightPixels / displayMetrics.ydpi
                val screenSizeInInches = sqrt((widthInInches.pow(2) + heightInInches.pow(2)).toDouble())
                basicDeviceType = DEVICE_TABLET
                deviceType = if (screenSizeInInches >= 9) DEVICE_TABLET_10 else DEVICE_TABLET_7
            } else {
                basicDeviceType = DEVICE_PHONE
                deviceType = DEVICE_PHONE
            }
        }
        val deviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A null or empty ANDROID_ID becomes "unknownDeviceId", so deviceId is never empty.
        this.deviceId = if (deviceId.isNullOrEmpty()) "unknownDeviceId" else deviceId
    }
}
