/*
 * Wrappers that choose the flags-object overload on Android 13 (TIRAMISU) and newer and the
 * int-flag overload on older versions. Any thrown exception, such as NameNotFoundException for an
 * unknown package, becomes null or an empty list instead of propagating.
 */
package cz.obrirel.emailclient.kexts

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU



fun PackageManager.getPackageInfoCompat(packageName: String): PackageInfo? =
    runCatching {
        if (SDK_INT >= TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            getPackageInfo(packageName, 0)
        }
    }.getOrNull()

fun PackageManager.queryIntentActivitiesCompat(
    intent: Intent,
    resolveInfoFlag: Int = 0
): List<ResolveInfo> =
    runCatching {
        if (SDK_INT >= TIRAMISU) {
            // The int flag is widened to Long because ResolveInfoFlags.of takes a long.
            queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(resolveInfoFlag.toLong()))
        } else {
            queryIntentActivities(intent, resolveInfoFlag)
        }
    }.getOrElse { emptyList() }

fun PackageManager.resolveServiceCompat(intent: Intent): ResolveInfo? = runCatching {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        resolveService(intent, PackageManager.ResolveInfoFlags.of(0))
    } else {
        resolveService(intent, 0)
    }
}.getOrNull()
