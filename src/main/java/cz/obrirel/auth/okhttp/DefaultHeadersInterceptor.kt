/*
 * Adds a User-Agent header and an X-Instance-Id header to each request that passes through this
 * interceptor. The User-Agent text is built once, when the interceptor is constructed, from the
 * Android release, the package name, and the package's version name and code. A later version
 * change is therefore not picked up until a new interceptor is created.
 */
package cz.obrirel.auth.okhttp

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class DefaultHeadersInterceptor(context: Context, private val instanceId: String) : Interceptor {
    private val userAgent = buildUserAgent(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        return (chain as RealInterceptorChain).request().newBuilder().apply {
            // addHeader appends rather than replaces, so a request that already carries either
            // header ends up with two values for it.
            addHeader("User-Agent", userAgent)
            addHeader("X-Instance-Id", instanceId)
        }.let { chain.proceed(it.build()) }
    }

    private fun buildUserAgent(context: Context): String {
        var version: String
        var buildNumber: Int
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName becomes an empty string, while a missing package gives "unknown"
            // with build number 0.
            version = pInfo.versionName ?: ""
            buildNumber = pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            version = "unknown"
            buildNumber = 0
        }
        val sdkVersion = Build.VERSION.RELEASE
        val packageName = context.packageName
        // Each segment ends in a semicolon; release 14 with version 1.2 and code 5 gives
        // "Android(14);<package>;1.2(5);auth-10.4.0-beta4;".
        return StringBuilder()
            .append("Android($sdkVersion);")
            .append("$packageName;")
            .append("$version($buildNumber);")
            .append("auth-10.4.0-beta4;")
            .toString()
    }
}
