/*
 * Builds a User-Agent string from the Android release, the package name and the app's own version
 * name and code, separated by semicolons.
 */
package cz.obrirel.emailclient.connectivity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Composition:
 * Android(<android version>);<package name>;<package version>(<version code>);
 *
 */
class UserAgentProvider {

    companion object {

        fun getUserAgent(context: Context): String {
            return StringBuilder().apply {
                append("Android(${Build.VERSION.RELEASE})")
                append(";")

                append(context.packageName)

                append(";")

                // If the package lookup fails, the string ends as
                // Android(<release>);<package>;unknown version, with no trailing semicolon.
                try {
                    val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    append(pInfo.versionName)

                    // versionCode is deprecated but still gives the integer code, which is written
                    // in parentheses after the version name.
                    @Suppress("DEPRECATION")
                    append("(${pInfo.versionCode})")
                    append(";")
                } catch (nfe: PackageManager.NameNotFoundException) {
                    append("unknown version")
                }
            }.toString()
        }
    }

}
