package cz.obrirel.common.media.browsing

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/**
 * Decides which apps may browse the media library of the service: this app itself, the system, and
 * apps that hold the permission to control media (system UI, car and watch companions).
 */
class MediaBrowsingPackageValidator(context: Context) {

    private val context = context.applicationContext

    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean {
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) return true
        if (callingPackage == context.packageName) return true
        val packageUids = runCatching { context.packageManager.getPackageUid(callingPackage, 0) }.getOrNull()
        // the package must really be the caller
        if (packageUids != callingUid) return false
        return context.packageManager.checkPermission(Manifest.permission.MEDIA_CONTENT_CONTROL, callingPackage) ==
            PackageManager.PERMISSION_GRANTED
    }
}
