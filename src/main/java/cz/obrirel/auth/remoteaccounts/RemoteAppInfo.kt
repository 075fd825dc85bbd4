/*
 * Builds a display label and icon for an installed package from the package manager, so other apps
 * holding an account can be shown.
 */
package cz.obrirel.auth.remoteaccounts

import android.content.Context
import android.graphics.drawable.Drawable

data class RemoteAppInfo(
    val name: String,
    val icon: Drawable
) {
    companion object {
        fun createAppInfo(context: Context, packageName: String): RemoteAppInfo {
            val packageManager = context.packageManager
            // Throws NameNotFoundException when the package is not installed, and nothing here
            // catches it.
            val appInfo = packageManager.getApplicationInfo(packageName, 0)
            val icon = appInfo.loadIcon(packageManager)
            val name = packageManager.getApplicationLabel(appInfo).toString()

            return RemoteAppInfo(name, icon)
        }
    }
}
